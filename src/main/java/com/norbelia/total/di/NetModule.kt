package com.norbelia.total.di

import com.norbelia.total.interfacee.net.AGApi
import com.norbelia.total.interfacee.net.AGBottomApi
import com.norbelia.total.interfacee.net.AGContactApi
import com.norbelia.total.interfacee.net.AGExpressApi
import com.norbelia.total.interfacee.net.AGGoodsApi
import com.norbelia.total.interfacee.net.AGIntegralApi
import com.norbelia.total.interfacee.net.AGReceiptApi
import com.norbelia.total.interfacee.net.AGVipApi
import com.norbelia.total.interfacee.net.AGWeatherApi
import retrofit2.Retrofit

/**
 * Each provider builds a fresh proxy from the Retrofit it is given. Base URL, client and
 * converters come from that instance. Nothing is cached here, so callers that want one shared
 * instance must keep it themselves.
 */
object NetModule {

    /**
     * Retrofit.create throws IllegalArgumentException if the class is not an interface.
     */
    fun provideAGApi(retrofit: Retrofit): AGApi {
        return retrofit.create(AGApi::class.java)
    }

    fun provideAGReceiptApi(retrofit: Retrofit): AGReceiptApi {
        return retrofit.create(AGReceiptApi::class.java)
    }

    fun provideAGBottomApi(retrofit: Retrofit): AGBottomApi {
        return retrofit.create(AGBottomApi::class.java)
    }

    fun provideAGExpressApi(retrofit: Retrofit): AGExpressApi {
        return retrofit.create(AGExpressApi::class.java)
    }

    fun provideAGIntegralApi(retrofit: Retrofit): AGIntegralApi {
        return retrofit.create(AGIntegralApi::class.java)
    }

    fun provideAGGoodsApi(retrofit: Retrofit): AGGoodsApi {
        return retrofit.create(AGGoodsApi::class.java)
    }

    fun provideAGContactApi(retrofit: Retrofit): AGContactApi {
        return retrofit.create(AGContactApi::class.java)
    }

    fun provideAGVipApi(retrofit: Retrofit): AGVipApi {
        return retrofit.create(AGVipApi::class.java)
    }

    fun provideAGWeatherApi(retrofit: Retrofit): AGWeatherApi {
        return retrofit.create(AGWeatherApi::class.java)
    }

}
