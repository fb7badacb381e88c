package com.norbelia.total.net.api

import com.norbelia.total.interfacee.net.AGApi
import com.norbelia.total.interfacee.net.AGIntegralApi
import com.norbelia.total.interfacee.net.AGJutuikeApi
import com.norbelia.total.interfacee.net.AGLogApi
import com.norbelia.total.interfacee.net.AGTTSApi
import com.norbelia.total.interfacee.net.AGUserApi
import com.norbelia.total.interfacee.net.AGWeatherApi
import com.norbelia.total.net.module.AGNetModule

/**
 * Static access to the API services for code outside injection (workers, dialogs, screens). The
 * services come from AGNetModule's cache, so they are the ones the repositories' no-argument
 * constructors use; TTS goes through the AI client for its long synthesis reads.
 */
object BaseApi {
    @get:JvmName("v2UserApi")
    val v2UserAPi: AGUserApi get() = AGNetModule.provideDefaultApiService()

    fun getV2UserAPi(): AGUserApi = v2UserAPi

    fun getTTSApi(): AGTTSApi = AGNetModule.provideAiApiService()

    fun getAGIntegralApi(): AGIntegralApi = AGNetModule.provideDefaultApiService()

    fun getJutuikeApi(): AGJutuikeApi = AGNetModule.provideDefaultApiService()

    fun getWeather(): AGWeatherApi = AGNetModule.provideDefaultApiService()

    fun getAGApi(): AGApi = AGNetModule.provideDefaultApiService()

    fun getLogApi(): AGLogApi = AGNetModule.provideDefaultApiService()
}
