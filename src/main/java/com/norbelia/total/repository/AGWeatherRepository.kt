/*
 * Fetches daily weather from AGWeatherApi by city or by latitude and longitude.
 */
package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGWeatherApi

import javax.inject.Inject

/**
 * 天气相关功能接口
 */
class AGWeatherRepository @Inject constructor(private val myAPi: AGWeatherApi) {

    suspend fun getDailyWeather(city: String? = null) =
        myAPi.getDailyWeather(city)
    /**
     * city is optional in both calls and defaults to null, which is passed on to the API.
     */
    suspend fun getDailyWeatherByPosition(latitude:String,longitude:String,city: String? = null) =
        myAPi.getDailyWeatherByPosition(latitude, longitude, city)
}
