package com.norbelia.total.bean

/**
 * 天气城市项数据类
 */
data class WeatherCityItem(
    val name: String = "",
    val isCurrentLocation: Boolean = false
)
