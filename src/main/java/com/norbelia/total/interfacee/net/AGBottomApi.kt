/*
 * Declares the Retrofit endpoints for getting into an account: SMS and e-mail verification codes,
 * registration by phone or e-mail, login by code or password, phone binding, password reset, and
 * two scan logins, one through the app and one through WeChat. Every method is a suspend function,
 * so callers run it inside a coroutine and get back either the decoded response wrapper or an
 * exception. Code login pairs getSms with login. Each scan flow pairs a create call with a check
 * call keyed by a ticket or a scene_id. The app scan flow adds cancel, scanned and confirm calls,
 * each taking a plain string map as its body.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.AppScanCheckData
import com.norbelia.total.bean.AppScanCreateData
import com.norbelia.total.bean.AppScanScannedResult
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.SendVerifyCodeData
import com.norbelia.total.bean.V2LoginData
import com.norbelia.total.bean.WeChatScanCheckData
import com.norbelia.total.bean.WeChatScanCreateData
import com.norbelia.total.utils.PackageMappingUtils

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths that start with a slash, such as bind-phone's, resolve from the host root. The others are
 * appended to the base URL's path, so the two kinds share a prefix only when the base URL has no
 * path segment. Default arguments are filled in at the Kotlin call site. So createAppScanSession
 * and createWechatScanSession call PackageMappingUtils.getAppKey() again on each call that omits
 * appKey.
 */
interface AGBottomApi {

    /**
     * 绑定手机号
     */
    @POST("/api/v2/bind-phone")
    suspend fun bindPhone(@Body body: Map<String, String>): NetResponse

    /**
     * Every form field is sent as a string, so the defaults go out as the text "0" and "1". For
     * example, getSms(p, "86", "login") posts phone, area_code, channel, force_sms=0 and
     * prefer_wechat=1.
     */
    @FormUrlEncoded
    @POST("api/v2/sendSms")
    suspend fun getSms(
        @Field("phone") phone: String,
        @Field("area_code") areaCode: String,
        @Field("channel") channel: String,
        @Field("force_sms") forceSms: String = "0",
        @Field("prefer_wechat") preferWechat: String = "1",
    ): NetDataResponse<SendVerifyCodeData>

    /**
     * Unlike getSms and registerByPhone, this call sends the phone under phone_number, and
     * area_code has no default, so every caller must pass it. An omitted invite code is still sent
     * as an empty invite_code field; only a null value would be dropped.
     */
    @FormUrlEncoded
    @POST("api/v2/login")
    suspend fun login(
        @Field("phone_number") phone: String,
        @Field("code") code: String,
        @Field("area_code") areaCode: String,
        @Field("invite_code") inviteCode: String = ""
    ): NetDataResponse<V2LoginData>

    /**
     * Password login uses the same phone_number key and the same V2LoginData result type as code
     * login, so callers can treat both results alike. The password travels as a plain form field
     * in the request body.
     */
    @FormUrlEncoded
    @POST("api/v2/loginByPwd")
    suspend fun loginByPwd(
        @Field("phone_number") phone: String,
        @Field("password") password: String,
        @Field("area_code") areaCode: String
    ): NetDataResponse<V2LoginData>

    /**
     * 手机号注册
     */
    @FormUrlEncoded
    @POST("api/v2/registerByPhone")
    suspend fun registerByPhone(
        @Field("phone") phone: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("area_code") areaCode: String = "86",
        @Field("invite_code") inviteCode: String = ""
    ): NetResponse

    /**
     * 邮箱注册
     */
    @FormUrlEncoded
    @POST("api/v2/registerByEmail")
    suspend fun registerByEmail(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("invite_code") inviteCode: String = ""
    ): NetResponse

    /**
     * 邮箱验证码
     */
    @FormUrlEncoded
    @POST("api/v2/sendEmailCode")
    suspend fun sendEmailCode(
        @Field("email") email: String,
        @Field("type") type: String = "register"
    ): NetResponse

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("api/v2/forgetPasswordByEmail")
    suspend fun forgetPasswordByEmail(
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("code") code: String
    ): NetResponse


    /**
     * 创建 App 扫码会话
     */
    @POST("api/v2/app/scan/create")
    suspend fun createAppScanSession(
        @Query("client_type") clientType: String = "app",
        @Query("app_key") appKey: String = PackageMappingUtils.getAppKey(),
        @Query("app_name") appName: String = "",
    ): NetDataResponse<AppScanCreateData>

    /**
     * 轮询 App 扫码状态
     */
    @GET("api/v2/app/scan/check")
    suspend fun checkAppScanSession(
        @Query("ticket") ticket: String,
    ): NetDataResponse<AppScanCheckData>

    /**
     * 取消 App 扫码
     */
    @POST("api/v2/app/scan/cancel")
    suspend fun cancelAppScan(
        @Body body: Map<String, String>,
    ): NetDataResponse<Any>

    /**
     * 扫码上报
     */
    @POST("api/v2/app/scan/scanned")
    suspend fun reportAppScanned(
        @Body body: Map<String, String>,
    ): NetDataResponse<AppScanScannedResult>

    /**
     * 确认 App 扫码
     */
    @POST("api/v2/app/scan/confirm")
    suspend fun confirmAppScan(
        @Body body: Map<String, String>,
    ): NetDataResponse<Any>

    /**
     * 创建微信扫码会话
     */
    @POST("api/v2/wechat/scan/create")
    suspend fun createWechatScanSession(
        @Query("app_key") appKey: String = PackageMappingUtils.getAppKey(),
    ): NetDataResponse<WeChatScanCreateData>

    /**
     * 查询微信扫码状态
     */
    @GET("api/v2/wechat/scan/check")
    suspend fun checkWechatScanSession(
        @Query("scene_id") sceneId: String,
    ): NetDataResponse<WeChatScanCheckData>

    /**
     * 发送微信公众号验证码
     */
    @FormUrlEncoded
    @POST("api/v2/wechat/mp/send-code")
    suspend fun sendWechatMpCode(
        @Field("phone") phone: String,
        @Field("area_code") areaCode: String = "86",
        @Field("channel") channel: String = "login",
    ): NetDataResponse<SendVerifyCodeData>

    /**
     * 校验微信扫码验证码
     */
    @POST("api/v2/wechat/scan/verify-code")
    suspend fun verifyWechatScanCode(
        @Body body: Map<String, String>,
    ): NetDataResponse<WeChatScanCheckData>
}
