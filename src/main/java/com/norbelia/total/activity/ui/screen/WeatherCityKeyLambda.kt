package com.norbelia.total.activity.ui.screen

import com.norbelia.total.bean.WeatherCityItem

// Maps a lazy list index to the key of the city item at that index.
internal class WeatherCityKeyLambda(
    private val key: (WeatherCityItem) -> Any,
    private val items: List<WeatherCityItem>
) : (Int) -> Any {
    /**
     * The index must lie within items, and each returned key must be unique.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
