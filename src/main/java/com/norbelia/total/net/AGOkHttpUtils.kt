/*
 * Builds and caches two OkHttp clients, a default one and one with long timeouts, which share one
 * connection pool and dispatcher so they reuse sockets and share request limits. Before either is
 * built, syncDomains registers base URLs with RetrofitUrlManager, whose wrapped builder routes
 * requests to those named domains. The get functions return lazily created instances, while the
 * create functions build a new client on each call.
 */
package com.norbelia.total.net

import com.norbelia.total.config.AnGuoConfig
import com.norbelia.total.di.AGApiHeadInterceptor
import com.norbelia.total.net.di.TokenInterceptor
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig

import java.util.concurrent.TimeUnit

import me.jessyan.retrofiturlmanager.RetrofitUrlManager

import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

import unnamed.DebugExtraInterceptor
import unnamed.DebugInterceptor

object AGOkHttpUtils {


    /**
     * Keeps up to 10 idle connections, each evicted after 5 minutes unused.
     */
    private val sharedConnectionPool by lazy { createConnectionPool() }

    private val sharedDispatcher by lazy { createDispatcher() }

    private val defaultClient by lazy { createDefaultClient() }
    private val aiClient by lazy { createAiClient() }

    fun createDefaultClient(): okhttp3.OkHttpClient = buildDefaultClient()

    fun createConnectionPool(): ConnectionPool =
        ConnectionPool(10, 5, TimeUnit.MINUTES)

    private fun buildAiClient(): OkHttpClient {
        this@AGOkHttpUtils.syncDomains()
        // Interceptors run in the order added: header, token, then the debug pair in debug builds
        // only.
        val builder = RetrofitUrlManager.getInstance()
            .with(OkHttpClient.Builder())
            .addInterceptor(AGApiHeadInterceptor())
            .addInterceptor(TokenInterceptor())
        if (AnGuoConfig.isDebug()) {
            builder.addInterceptor(DebugInterceptor())
            builder.addInterceptor(DebugExtraInterceptor())
        }
        // Read 300 s and write 120 s allow slow, long responses, unlike the 15/30/30 s limits of
        // the default client.
        builder.connectionPool(sharedConnectionPool)
            .dispatcher(sharedDispatcher)
            .readTimeout(300, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
        return builder.build()
    }

    private fun buildDefaultClient(): OkHttpClient {
        this@AGOkHttpUtils.syncDomains()
        val builder = RetrofitUrlManager.getInstance()
            .with(OkHttpClient.Builder())
            .addInterceptor(AGApiHeadInterceptor())
            .addInterceptor(TokenInterceptor())
        if (AnGuoConfig.isDebug()) {
            builder.addInterceptor(DebugInterceptor())
            builder.addInterceptor(DebugExtraInterceptor())
        }
        builder.connectionPool(sharedConnectionPool)
            .dispatcher(sharedDispatcher)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
        return builder.build()
    }

    fun createAiClient(): OkHttpClient = buildAiClient()

    fun createDispatcher(): Dispatcher {
        val dispatcher = Dispatcher()
        // Because the dispatcher is shared, these caps of 64 in flight and 16 per host apply
        // across both clients combined.
        dispatcher.maxRequests = 64
        dispatcher.maxRequestsPerHost = 16
        return dispatcher
    }

    fun getAiOkHttpClient(): OkHttpClient = aiClient
    fun getOkHttpClient(): OkHttpClient = defaultClient

    fun syncDomains() {
        val manager = RetrofitUrlManager.getInstance()

        // The global domain replaces the base URL of requests that name no domain; the named
        // entries map domain keys to base URLs, and repeated calls simply overwrite them.
        manager.setGlobalDomain(ServerUrlConfig.ANGUO_GO_BASE_URL)
        manager.putDomain("api_domain_go", ServerUrlConfig.ANGUO_GO_BASE_URL)
        manager.putDomain("api_domain_php", ServerUrlConfig.ANGUO_PHP_BASE_URL)
        manager.putDomain("api_domain_api", ServerUrlConfig.ANGUO_API_BASE_URL)
    }
}
