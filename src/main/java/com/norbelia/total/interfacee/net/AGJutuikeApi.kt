package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.JutuikeActivityResponse
import com.norbelia.total.bean.JutuikeEntry
import com.norbelia.total.bean.JutuikeLink
import com.norbelia.total.bean.NetDataResponse

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 聚推客互动接口。
 */
interface AGJutuikeApi {

    /** 获取活动链接 (POST api/v2/jutuike/link) */
    @POST("api/v2/jutuike/link")
    suspend fun getLink(
        @Query("act_id") actId: Int,
        @Query("sid") sid: String,
        @Query("mobile") mobile: String = "",
    ): NetDataResponse<JutuikeLink>

    /** 获取所有入口 (GET api/v2/jutuike/entries) */
    @GET("api/v2/jutuike/entries")
    suspend fun getEntries(): NetDataResponse<List<JutuikeEntry>>

    /** 获取入口活动 (GET api/v2/jutuike/activities) */
    @GET("api/v2/jutuike/activities")
    suspend fun getActivities(
        @Query("entry_code") entryCode: String,
    ): NetDataResponse<JutuikeActivityResponse>
}
