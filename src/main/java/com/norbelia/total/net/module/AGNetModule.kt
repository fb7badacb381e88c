/*
 * Builds and caches Retrofit clients and API service proxies for the Go, PHP and AI backends. Hilt
 * gets them through @Provides methods, and other callers use the reified helper functions. Base
 * URLs come from ServerUrlConfig, and the AI Retrofit uses the Go URL but its own OkHttpClient.
 * Each helper looks in serviceCache first, and on a miss fetches a Retrofit through retrofitCache.
 * As a result, each server type and URL builds its Retrofit once, and each interface type builds
 * its proxy once. Direct helper calls bypass Hilt's @Singleton scoping, so sharing across the app
 * depends on these two maps.
 */
package com.norbelia.total.net.module

import com.norbelia.total.net.AGOkHttpUtils
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.SafeGson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton

/**
 * 网络模块
 *
 * 提供网络请求相关的依赖配置：
 * 1. 网络工具配置 - OkHttpClient和Gson转换器
 * 2. 多服务器类型支持 - PHP、Go中台、默认API、AI
 * 3. 业务服务获取 - 统一缓存所有API服务实例
 * 4. 线程安全 - 使用ConcurrentHashMap缓存Retrofit与服务实例
 */
@Module
@InstallIn(SingletonComponent::class)
object AGNetModule {

    const val TAG = "AppModule"

    // ==================== 缓存管理 ====================

    /**
     * 线程安全的缓存实例
     *
     * 缓存策略：
     * - Retrofit实例：键为"服务器类型:基础URL"
     * - API服务实例：键为"服务器类型:基础URL:服务类全限定名"
     */
    val retrofitCache = ConcurrentHashMap<String, Retrofit>()
    /**
     * Values are proxies of differing interface types. The fully qualified class name in each key
     * keeps the later unchecked cast to T matching the stored type.
     */
    val serviceCache = ConcurrentHashMap<String, Any>()

    // ==================== OkHttpClient ====================

    /**
     * 网络请求客户端实例
     * 用于执行HTTP请求
     */
    val client: OkHttpClient by lazy { AGOkHttpUtils.getOkHttpClient() }

    // ==================== Gson转换器工厂 ====================

    /**
     * JSON序列化/反序列化转换器工厂
     * 用于将JSON响应转换为Kotlin对象，或将Kotlin对象转换为JSON请求
     */
    private val gsonConverterFactory: GsonConverterFactory by lazy { GsonConverterFactory.create(SafeGson.gson) }

    // ==================== AI专门对象实例方法 ====================

    /**
     * AI专门的Retrofit实例提供方法
     * 使用AI专用的OkHttpClient，用于AI相关的API请求
     * @param baseUrl Go中台服务器基础URL（AI也使用Go中台）
     * @return AI专用的Retrofit实例
     */
    @Provides
    @Singleton
    @Named("ai_api")
    fun createAiRetrofit(@Named("baseUrlGo") baseUrl: String): Retrofit {
        // Kotlin's getOrPut on a ConcurrentMap may run this block on several threads at once. Only
        // the first stored value is returned to all of them, so concurrent first calls still share
        // one Retrofit.
        return retrofitCache.getOrPut("ai:$baseUrl") {
            LL.d(TAG, "构建AI专门的Retrofit(300s超时)，基础URL: $baseUrl")
            Retrofit.Builder()
                .client(aiClient)
                .baseUrl(baseUrl)
                .addConverterFactory(gsonConverterFactory)
                .build()
        }
    }

    /**
     * AI专门的OkHttpClient对象实例
     * 用于AI相关的HTTP请求
     */
    val aiClient: OkHttpClient by lazy { AGOkHttpUtils.getAiOkHttpClient() }

    // ==================== 网络工具层配置（Retrofit实例） ====================
    /**
     * 默认Retrofit实例提供方法
     * 用于提供基础的Go中台连接
     * @param baseUrl 服务器基础URL
     * @return 默认Retrofit实例
     */
    @Provides
    @Singleton
    fun createRetrofit(@Named("baseUrlGo") baseUrl: String): Retrofit {
        // The "default:" key is also reached through provideDefaultRetrofit and provideGoRetrofit,
        // so all three return the same Retrofit for the same URL. For example, createRetrofit(url)
        // followed by provideGoRetrofit(url) hits the cache and skips the builder.
        return retrofitCache.getOrPut("default:$baseUrl") {
            LL.d(TAG, "构建默认Retrofit(Go中台)，基础URL: $baseUrl")
            Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(gsonConverterFactory)
                .build()
        }
    }

    /**
     * 默认API的Retrofit实例提供方法
     * 与默认Retrofit共用同一实例
     * @param baseUrl 服务器基础URL
     * @return 默认Retrofit实例
     */
    @Provides
    @Singleton
    @Named("api")
    fun provideDefaultRetrofit(@Named("baseUrlGo") baseUrl: String): Retrofit {
        return createRetrofit(baseUrl)
    }

    /**
     * Go中台Retrofit实例提供方法
     * 用于提供Go中台专用的Retrofit
     * @param baseUrl Go中台服务器基础URL
     * @return Go中台Retrofit实例
     */
    @Provides
    @Singleton
    @Named("go_api")
    fun provideGoRetrofit(@Named("baseUrlGo") baseUrl: String): Retrofit {
        return createRetrofit(baseUrl)
    }

    /**
     * PHP存量Retrofit实例提供方法
     * 用于提供PHP存量服务专用的Retrofit
     * @param baseUrl PHP存量服务服务器基础URL
     * @return PHP存量服务Retrofit实例
     */
    @Provides
    @Singleton
    @Named("php_api")
    fun providePhpRetrofit(@Named("baseUrlPhp") baseUrl: String): Retrofit {
        // PHP entries use their own "php:" prefix, so even if the PHP and Go URLs were equal, a
        // separate PHP Retrofit would be built.
        return retrofitCache.getOrPut("php:$baseUrl") {
            LL.d(TAG, "创建PHP存量Retrofit实例，基础URL: $baseUrl")
            Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(gsonConverterFactory)
                .build()
        }
    }

    // ==================== 配置项实例方法 ====================

    @Provides
    @Singleton
    @Named("baseUrl")
    fun provideBaseUrl(): String {
        // Resolves to the same Go URL as "baseUrlGo". None of the providers in this module take
        // the "baseUrl" name as a parameter.
        return ServerUrlConfig.ANGUO_GO_BASE_URL
    }

    @Provides
    @Singleton
    @Named("baseUrlGo")
    fun provideBaseUrlGo(): String {
        return ServerUrlConfig.ANGUO_GO_BASE_URL
    }

    @Provides
    @Singleton
    @Named("baseUrlPhp")
    fun provideBaseUrlPhp(): String {
        return ServerUrlConfig.ANGUO_PHP_BASE_URL
    }

    @Provides
    @Singleton
    @Named("baseUrlApi")
    fun provideBaseUrlApi(): String {
        // Resolves to the PHP URL, the same default used by provideApiApiService and
        // providePhpApiService.
        return ServerUrlConfig.ANGUO_PHP_BASE_URL
    }

    // ==================== 通用请求方法（服务实例获取） ====================

    /**
     * 默认服务实例获取方法
     */
    inline fun <reified T : Any> provideDefaultApiService(
        @Named("baseUrlGo") baseUrl: String = ServerUrlConfig.ANGUO_GO_BASE_URL
    ): T {
        // Without arguments this uses the Go server. The "default:" service key differs from the
        // "go:" key, so this method and provideGoApiService each create their own proxy for the
        // same interface, though both wrap the one shared Retrofit.
        return serviceCache.getOrPut("default:$baseUrl:${T::class.java.name}") {
            val retrofit = provideDefaultRetrofit(baseUrl)
            retrofit.create(T::class.java)
        } as T
    }

    /**
     * Go中台服务实例获取方法
     */
    inline fun <reified T : Any> provideGoApiService(
        @Named("baseUrlGo") baseUrl: String = ServerUrlConfig.ANGUO_GO_BASE_URL
    ): T {
        return serviceCache.getOrPut("go:$baseUrl:${T::class.java.name}") {
            val retrofit = provideGoRetrofit(baseUrl)
            retrofit.create(T::class.java)
        } as T
    }

    // ==================== 业务请求层（HTTP服务） ====================

    /**
     * PHP服务实例获取方法
     */
    inline fun <reified T : Any> providePhpApiService(
        @Named("baseUrlPhp") baseUrl: String = ServerUrlConfig.ANGUO_PHP_BASE_URL
    ): T {
        return serviceCache.getOrPut("php:$baseUrl:${T::class.java.name}") {
            val retrofit = providePhpRetrofit(baseUrl)
            retrofit.create(T::class.java)
        } as T
    }

    /**
     * PHP接口服务实例获取方法，与PHP服务共用同一缓存键
     */
    inline fun <reified T : Any> provideApiApiService(
        @Named("baseUrlPhp") baseUrl: String = ServerUrlConfig.ANGUO_PHP_BASE_URL
    ): T {
        // Because the key matches providePhpApiService, whichever of the two runs first creates
        // the proxy, and the other returns that same instance.
        return serviceCache.getOrPut("php:$baseUrl:${T::class.java.name}") {
            val retrofit = providePhpRetrofit(baseUrl)
            retrofit.create(T::class.java)
        } as T
    }

    /**
     * AI专用服务实例提供方法
     * @param baseUrl Go中台服务器基础URL（AI也使用Go中台）
     * @return 指定的AI API服务实例
     */
    inline fun <reified T : Any> provideAiApiService(
        @Named("baseUrlGo") baseUrl: String = ServerUrlConfig.ANGUO_GO_BASE_URL
    ): T {
        // Proxies from here send requests through aiClient rather than client. So the same
        // interface obtained here and from provideGoApiService uses different HTTP clients, even
        // for the same URL.
        return serviceCache.getOrPut("ai:$baseUrl:${T::class.java.name}") {
            val retrofit = createAiRetrofit(baseUrl)
            retrofit.create(T::class.java)
        } as T
    }
}
