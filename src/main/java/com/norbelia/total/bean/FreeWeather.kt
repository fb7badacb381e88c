package com.norbelia.total.bean

/**
 * Today's weather for one city; every value is text as the server sends it (tem in ℃).
 */
data class FreeWeather(
    val city: String = "",
    val update_time: String = "",
    val wea: String = "",
    val tem: String = "",
    val tem_day: String = "",
    val tem_night: String = "",
    val win: String = "",
    val win_speed: String = "",
    val win_meter: String = "",
    val air: String = "",
    val pressure: String = "",
    val humidity: String = "",
)
