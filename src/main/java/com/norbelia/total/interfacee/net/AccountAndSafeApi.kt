/*
 * Declares Retrofit suspend endpoints for account security: email, phone and password changes,
 * password reset, phone registration lookup, third-party unlinking and account deletion. The write
 * calls take a plain string map as the body, so the field names are set by the caller rather than
 * by this interface.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.CheckPhoneExistResponse
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * unbindThirdParty targets the same path as unbind in AGWechatApi and likewise defaults to
 * "wechat"; deleteAccount carries no parameters at all.
 */
interface AccountAndSafeApi {
    /**
     * 修改邮箱
     */
    @PUT("/api/v2/modifyEmail")
    suspend fun modifyEmail(
        @Body body: Map<String, String>
    ): NetResponse


    /**
     * 解绑第三方账号
     */
    @POST("/api/v2/{loginType}/unbind")
    suspend fun unbindThirdParty(@Path("loginType") loginType: String = "wechat"): NetResponse


    /**
     * 手机号是否已注册
     * 请求参数
     * phone:手机号
     */
    @GET("/api/v2/checkPhoneExist")
    suspend fun checkPhoneExist(@Query("phone") phone: String): NetDataResponse<CheckPhoneExistResponse>

    /**
     * 删除当前账号
     */
    @DELETE("/api/v2/deleteAccount")
    suspend fun deleteAccount(): NetResponse

    /**
     * 设置密码
     */
    @POST("/api/v2/setPwd")
    suspend fun setPwd(@Body body: Map<String, String>): NetResponse

    /**
     * 修改手机号
     */
    @PUT("/api/v2/modifyPhone")
    suspend fun modifyPhone(
        @Body body: Map<String, String>
    ): NetResponse

    /**
     * 修改密码
     */
    @POST("/api/v2/changePassword")
    suspend fun changePassword(
        @Body body: Map<String, String>

    ): NetResponse


    /**
     * 忘记密码
     */
    @POST("/api/v2/forgetPassword")
    suspend fun forgetPassword(
        @Body body: Map<String, String>
    ): NetResponse
}
