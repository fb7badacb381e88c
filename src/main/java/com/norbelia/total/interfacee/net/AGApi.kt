/*
 * Retrofit suspend API for admin data: package names, the market URL, admin params (global, or per
 * package name and app key), and platform package mappings. Each result is wrapped in
 * NetDataResponse, and unlike AGAiApi these calls send no Domain-Name header.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.AGPackageNames
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.bean.AppPackageMapping
import com.norbelia.total.bean.NetDataResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * networkOtherParams defaults package_name and app_key to empty strings and platform to "android",
 * and packageMappings likewise defaults its path platform to "android".
 */
interface AGApi {
    /**
     * 获取所有应用包名
     */
    @GET("/api/v1/admin/app/admin/allPackageName")
    suspend fun getAllPackAgeNames(): NetDataResponse<List<AGPackageNames>>


    /**
     * 获取应用市场App的链接
     */
    @GET("/api/v2/market/url")
    suspend fun getMarketUrl(): NetDataResponse<String>

    /**
     * 后台参数
     */
    @GET("/api/v2/admin/params")
    suspend fun netWorkParams(): NetDataResponse<AdminParams>

    /**
     * 后台参数（按包名）
     */
    @GET("/api/v2/admin/other/params")
    suspend fun networkOtherParams(
        @Query("package_name") packageName: String = "",
        @Query("app_key") appKey: String = "",
        @Query("platform") platform: String = "android"
    ): NetDataResponse<AdminParams>

    /**
     * 获取包名映射关系
     */
    @GET("/api/v2/packageMappings/platform/{platform}")
    suspend fun packageMappings(
        @Path("platform") platform: String = "android"
    ): NetDataResponse<AppPackageMapping>
}
