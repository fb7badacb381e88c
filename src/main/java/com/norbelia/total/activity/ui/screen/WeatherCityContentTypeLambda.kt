package com.norbelia.total.activity.ui.screen

import com.norbelia.total.bean.WeatherCityItem

// Maps a lazy list index to the content type of the city item at that index.
internal class WeatherCityContentTypeLambda(
    private val contentType: (WeatherCityItem) -> Any?,
    private val items: List<WeatherCityItem>
) : (Int) -> Any? {
    /**
     * The index must lie within items; the mapper may return null for any item.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
