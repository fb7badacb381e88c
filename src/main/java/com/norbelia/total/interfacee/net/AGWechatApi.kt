/*
 * Declares Retrofit suspend endpoints for linking, unlinking and logging in with third-party
 * accounts, where the loginType path segment picks the provider in the URL. bind and
 * loginOrGetInfo pass every value as a URL query parameter on a POST with no body, and unbind
 * falls back to "wechat" when no type is given.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.BindAndLoginBean
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.V2LoginData

import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Defaulted parameters of loginOrGetInfo are empty strings, not null, so Retrofit still sends
 * those keys with empty values.
 */
interface AGWechatApi {

    /**
     * 绑定账号
     */
    @POST("/api/v2/{loginType}/bind")
    suspend fun bind(
        @Path("loginType") loginType: String,
        @Query("image_url") imageUrl: String,
        @Query("nickname") nickName: String,
        @Query("openid") openid: String,
        @Query("unionid") unionid: String
    ): NetDataResponse<V2LoginData>


    /**
     * 解绑第三方账号
     */
    @POST("/api/v2/{loginType}/unbind")
    suspend fun unbind(@Path("loginType") loginType: String = "wechat"): NetResponse



    /**
     * 使用第三方登录
     */
    @POST("/api/v2/{loginType}/thirdParty/loginOrGetInfo")
    suspend fun loginOrGetInfo(
        @Path("loginType") loginType: String,
        @Query("wechat_code") code: String,
        @Query("qq_openid") qqOpenId: String,
        @Query("qq_access_token") qqAccessToken: String,
        @Query("qq_app_id") qqAppId: String,
        @Query("phone_token") phoneToken: String = "",
        @Query("um_key") umAPPKey: String = "",
        @Query("apple_identity_token") appleIdentityToken: String = "",
        @Query("apple_user_id") appleUserId: String = ""
    ): NetDataResponse<BindAndLoginBean>


}
