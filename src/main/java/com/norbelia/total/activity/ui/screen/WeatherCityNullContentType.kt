package com.norbelia.total.activity.ui.screen

import com.norbelia.total.bean.WeatherCityItem

// Default content type provider for city items: every item has no content type.
internal object WeatherCityNullContentType : (WeatherCityItem) -> Nothing? {
    /**
     * Every item yields null, so all city chips share a single content type.
     */
    override fun invoke(item: WeatherCityItem): Nothing? = null
}
