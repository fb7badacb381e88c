/*
 * Makes Retrofit service interfaces injectable through Hilt's singleton component. Each provider
 * takes a Retrofit from the graph and calls create on one interface, so each service uses that
 * Retrofit's base URL, client and converters. Only AGAiApi asks for the Retrofit qualified with
 * @Named("ai_api"), so it goes through a separately configured instance. Every other service uses
 * the unqualified binding. None of the providers is scoped, so an injection site may receive a
 * fresh proxy each time.
 */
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
import com.norbelia.total.interfacee.net.AGAiApi
import com.norbelia.total.interfacee.net.AGCurrencyApi
import com.norbelia.total.interfacee.net.AGDomainApi
import com.norbelia.total.interfacee.net.AGFeedBackApi
import com.norbelia.total.interfacee.net.AGFileApi
import com.norbelia.total.interfacee.net.AGInviteApi
import com.norbelia.total.interfacee.net.AGJutuikeApi
import com.norbelia.total.interfacee.net.AGUserApi
import com.norbelia.total.interfacee.net.AGWechatApi
import com.norbelia.total.interfacee.net.AGWithdrawApi
import com.norbelia.total.interfacee.net.AccountAndSafeApi
import com.norbelia.total.interfacee.net.MarketApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object NetModule {

    /**
     * There is no scope annotation, so Hilt calls this on every injection of AGApi. Each create
     * call builds a new dynamic proxy, but all proxies share the same Retrofit instance and its
     * configuration.
     */
    @Provides
    fun provideAGApi(retrofit: Retrofit): AGApi {
        return retrofit.create(AGApi::class.java)
    }

    @Provides
    fun provideAGReceiptApi(retrofit: Retrofit): AGReceiptApi {
        return retrofit.create(AGReceiptApi::class.java)
    }

    @Provides
    fun provideAGBottomApi(retrofit: Retrofit): AGBottomApi {
        return retrofit.create(AGBottomApi::class.java)
    }

    @Provides
    fun provideAGExpressApi(retrofit: Retrofit): AGExpressApi {
        return retrofit.create(AGExpressApi::class.java)
    }

    @Provides
    fun provideAGIntegralApi(retrofit: Retrofit): AGIntegralApi {
        return retrofit.create(AGIntegralApi::class.java)
    }

    @Provides
    fun provideAGGoodsApi(retrofit: Retrofit): AGGoodsApi {
        return retrofit.create(AGGoodsApi::class.java)
    }

    @Provides
    fun provideAGContactApi(retrofit: Retrofit): AGContactApi {
        return retrofit.create(AGContactApi::class.java)
    }

    @Provides
    fun provideAGVipApi(retrofit: Retrofit): AGVipApi {
        return retrofit.create(AGVipApi::class.java)
    }

    @Provides
    fun provideAGWeatherApi(retrofit: Retrofit): AGWeatherApi {
        return retrofit.create(AGWeatherApi::class.java)
    }

    /**
     * The qualifier selects a different Retrofit binding. Without it, this service would resolve
     * against the same unqualified Retrofit as every other provider here.
     */
    @Provides fun provideAGAiApi(@Named("ai_api") retrofit: Retrofit): AGAiApi = retrofit.create(AGAiApi::class.java)
    @Provides fun provideAGCurrencyApi(retrofit: Retrofit): AGCurrencyApi = retrofit.create(AGCurrencyApi::class.java)
    @Provides fun provideAGDomainApi(retrofit: Retrofit): AGDomainApi = retrofit.create(AGDomainApi::class.java)
    @Provides fun provideAGFeedBackApi(retrofit: Retrofit): AGFeedBackApi = retrofit.create(AGFeedBackApi::class.java)
    @Provides fun provideAGFileApi(retrofit: Retrofit): AGFileApi = retrofit.create(AGFileApi::class.java)
    @Provides fun provideAGInviteApi(retrofit: Retrofit): AGInviteApi = retrofit.create(AGInviteApi::class.java)
    @Provides fun provideAGJutuikeApi(retrofit: Retrofit): AGJutuikeApi = retrofit.create(AGJutuikeApi::class.java)
    @Provides fun provideAGUserApi(retrofit: Retrofit): AGUserApi = retrofit.create(AGUserApi::class.java)
    @Provides fun provideAGWechatApi(retrofit: Retrofit): AGWechatApi = retrofit.create(AGWechatApi::class.java)
    @Provides fun provideAGWithdrawApi(retrofit: Retrofit): AGWithdrawApi = retrofit.create(AGWithdrawApi::class.java)
    /**
     * These expression-bodied providers work exactly like the block-bodied ones above; only the
     * syntax differs.
     */
    @Provides fun provideAccountAndSafeApi(retrofit: Retrofit): AccountAndSafeApi =
        retrofit.create(AccountAndSafeApi::class.java)
    @Provides fun provideMarketApi(retrofit: Retrofit): MarketApi = retrofit.create(MarketApi::class.java)
}
