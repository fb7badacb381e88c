package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.V2LoginData
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AGUserApi {

    /**
     * 注册用户
     * @param phone 手机号
     * @param areaCode 国家代码
     * @param password 密码
     * @param code 验证码
     * @param inviteCode 推荐码
     */
    @FormUrlEncoded
    @POST("/api/v2/registerByPhone")
    suspend fun registerByPhone(
        @Field("phone") phone: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("area_code") areaCode: String = "86",
        @Field("invite_code") inviteCode: String = ""
    ): NetResponse

    /**
     * 发送邮箱验证码
     * @param email 邮箱地址
     * @param type 验证码类型
     */
    @FormUrlEncoded
    @POST("/api/v2/sendEmailCode")
    suspend fun sendEmailCode(
        @Field("email") email: String,
        @Field("type") type: String
    ): NetResponse

    /**
     * 邮箱注册用户
     * @param email 邮箱地址
     * @param password 密码
     * @param code 验证码
     * @param inviteCode 推荐码
     */
    @FormUrlEncoded
    @POST("/api/v2/registerByEmail")
    suspend fun registerByEmail(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("invite_code") inviteCode: String = ""
    ): NetResponse

    /**
     * 邮箱登录
     * @param email 邮箱地址
     * @param password 密码
     */
    @FormUrlEncoded
    @POST("/api/v2/loginByEmail")
    suspend fun loginByEmail(
        @Field("email") email: String,
        @Field("password") password: String
    ): NetDataResponse<V2LoginData>

    /**
     * 修改昵称
     */
    @PUT("/api/v2/changeNickname")
    suspend fun changeNickname(
        @Query("nickname") nickname: String
    ): NetResponse

    /**
     * 修改头像
     */
    @PUT("/api/v2/changeAvatar")
    suspend fun changeKey(
        @Query("key") qiniuKey: String
    ): NetResponse

    /**
     * 获取 Token 的用户信息
     */
    @GET("/api/v2/userInfo")
    suspend fun userInfo(): NetDataResponse<AGV2UserInfo>

    /**
     * 退出登录
     */
    @GET("/api/v2/logout")
    suspend fun logout(): NetResponse

    /**
     * 解除绑定第三方账号
     * @param loginType 登录类型，默认 wechat
     */
    @POST("/api/v2/{loginType}/unbind")
    suspend fun unbindThirdParty(
        @Path("loginType") loginType: String = "wechat"
    ): NetResponse

    /**
     * 绑定邮箱
     * @param body 请求体
     */
    @POST("/api/v2/bind-email")
    suspend fun bindEmail(
        @Body body: Map<String, String>
    ): NetResponse

    /**
     * 邮箱找回密码
     * @param email 邮箱地址
     * @param password 新密码
     * @param code 验证码
     */
    @FormUrlEncoded
    @POST("/api/v2/forgetPasswordByEmail")
    suspend fun forgetPasswordByEmail(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("code") code: String
    ): NetResponse

    /**
     * 获取微信公众号绑定二维码
     */
    @GET("/api/v2/wechat/mp/bind-qrcode")
    suspend fun getWeChatMPBindQRCode(): NetDataResponse<AGWeChatMPQRCodeData>

    /**
     * 获取微信公众号绑定状态
     */
    @GET("/api/v2/wechat/mp/bind-status")
    suspend fun getWeChatMPBindStatus(): NetDataResponse<AGWeChatMPBindStatusData>

    /**
     * 消费微信公众号免费解锁次数
     * @param featureName 功能名称，默认 "vip_function"
     */
    @FormUrlEncoded
    @POST("/api/v2/wechat/mp/consume-free-unlock")
    suspend fun consumeWeChatMPFreeUnlock(
        @Field("feature_name") featureName: String = "vip_function"
    ): NetResponse

    /**
     * 解绑微信公众号
     */
    @POST("/api/v2/wechat/mp/unbind")
    suspend fun unbindWeChatMP(): NetResponse



}
