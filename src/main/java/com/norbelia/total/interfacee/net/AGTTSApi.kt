/*
 * Declares the suspend Retrofit calls for text-to-speech: reading the config, listing voices, and
 * three ways to synthesize. Every call targets a path rooted at "/" and carries the same
 * Domain-Name header value.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.tts.AGTTSConfigResponse
import com.norbelia.total.bean.tts.AGTTSSynthesizeRequest
import com.norbelia.total.bean.tts.AGTTSSynthesizeResponse
import com.norbelia.total.bean.tts.AGTimbreBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * synthesize, vipSynthesize and pointsSynthesize take the same request and return the same
 * response type, and differ only in path. getTimbreList with no argument requests /tts/timbre/2. A
 * non-2xx reply makes a suspend call throw instead of returning.
 */
interface AGTTSApi {

    /**
     * 获取TTS配置
     */
    @GET("/tts/config")
    @Headers("Domain-Name: api_domain_go")
    suspend fun getConfig(): NetDataResponse<AGTTSConfigResponse>

    /**
     * 获取音色列表
     * @param type 音色类型，默认 2
     */
    @GET("/tts/timbre/{type}")
    @Headers("Domain-Name: api_domain_go")
    suspend fun getTimbreList(
        @Path("type") type: Int = 2
    ): NetDataResponse<AGTimbreBean>

    /**
     * TTS 语音合成
     */
    @Headers("Domain-Name: api_domain_go")
    @POST("/tts/synthesize")
    suspend fun synthesize(
        @Body request: AGTTSSynthesizeRequest
    ): NetDataResponse<AGTTSSynthesizeResponse>

    /**
     * VIP TTS 语音合成
     */
    @Headers("Domain-Name: api_domain_go")
    @POST("/tts/vip-synthesize")
    suspend fun vipSynthesize(
        @Body request: AGTTSSynthesizeRequest
    ): NetDataResponse<AGTTSSynthesizeResponse>

    /**
     * 积分合成接口
     */
    @Headers("Domain-Name: api_domain_go")
    @POST("/tts/points-synthesize")
    suspend fun pointsSynthesize(
        @Body request: AGTTSSynthesizeRequest
    ): NetDataResponse<AGTTSSynthesizeResponse>

}
