package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.BannerBean
import com.norbelia.total.bean.NetDataResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The path has no leading slash, so Retrofit resolves it relative to the base URL's path rather
 * than the host root.
 */
interface AGBannerApi {

    /**
     * 获取 Banner 列表
     * 接口地址：/api/v2/banners
     * @param position 位置
     * @param platform 平台
     */
    @GET("api/v2/banners")
    suspend fun getActiveBanners(
        @Query("position") position: String = "home",
        @Query("platform") platform: String = "android"
    ): NetDataResponse<List<BannerBean>>
}
