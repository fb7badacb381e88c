/*
 * Declares the suspend Retrofit calls that fetch daily weather by city or by coordinates.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.FreeWeather
import com.norbelia.total.bean.NetDataResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * city defaults to null, and Retrofit leaves out a query parameter whose value is null, so
 * getDailyWeather() sends no city at all. Latitude and longitude are strings and are sent exactly
 * as given.
 */
interface AGWeatherApi {


    /**
     * 获取每日天气
     * @param city city
     */
    @GET("/api/v1/admin/app/weather/query")
    suspend fun getDailyWeather(@Query("city") city: String? = null): NetDataResponse<FreeWeather>

    /**
     * 经纬度获取每日天气
     * @param latitude 纬度
     * @param longitude 经度
     * @param city city
     */
    @GET("/api/v1/admin/app/weather/queryPosition")
    suspend fun getDailyWeatherByPosition(@Query("latitude") latitude: String,
                                          @Query("longitude") longitude: String,
                                          @Query("city") city: String? = null,): NetDataResponse<FreeWeather>
}
