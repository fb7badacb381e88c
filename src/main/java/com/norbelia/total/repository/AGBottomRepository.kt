/*
 * Account calls against AGBottomApi: email and phone registration, verification codes, code and
 * password login, phone binding, password reset, WeChat scan login and app scan login. Every
 * method forwards to the API, some packing their arguments into a map body, and returns the server
 * wrapper unchanged. Injection supplies the API directly. The no-argument constructor builds or
 * reuses an AGBottomApi bound to ServerUrlConfig.ANGUO_GO_BASE_URL through AGNetModule's shared
 * service cache. The scan flows take several steps: create a session, poll its check endpoint,
 * then verify, confirm or cancel with the returned scene id or ticket.
 */
package com.norbelia.total.repository

import com.norbelia.total.bean.AppScanCheckData
import com.norbelia.total.bean.AppScanCreateData
import com.norbelia.total.bean.AppScanScannedResult
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.SendVerifyCodeData
import com.norbelia.total.bean.V2LoginData
import com.norbelia.total.bean.WeChatScanCheckData
import com.norbelia.total.bean.WeChatScanCreateData
import com.norbelia.total.interfacee.net.AGBottomApi
import com.norbelia.total.net.module.AGNetModule
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig
import com.norbelia.total.utils.PackageMappingUtils
import javax.inject.Inject

//用设置的url
class AGBottomRepository @Inject constructor(private val myAPi: AGBottomApi) {

    // 从 AGNetModule 的服务缓存中取 AGBottomApi，没有则创建并缓存
    constructor() : this(kotlin.run {
        val module = AGNetModule
        val baseUrl = ServerUrlConfig.ANGUO_GO_BASE_URL
        // The key joins a prefix, the base URL and the interface name, as in "default:" + baseUrl
        // + ":" + the AGBottomApi class name, so other interfaces or URLs get their own entries.
        val cacheKey = "default:" + baseUrl + ":" + AGBottomApi::class.java.name
        val serviceCache = module.serviceCache
        var service = serviceCache[cacheKey]
        // If another caller stored a service between the lookup and here, putIfAbsent keeps that
        // one and returns it. Only when ours was inserted does it return null, and then the elvis
        // picks created, so callers share a single instance.
        if (service == null) {
            val created: Any = module.provideDefaultRetrofit(baseUrl).create(AGBottomApi::class.java)
            service = serviceCache.putIfAbsent(cacheKey, created) ?: created
        }
        // The cast throws ClassCastException if something other than an AGBottomApi was stored
        // under this key.
        service as AGBottomApi
    })

    suspend fun sendEmailCode(
        email: String,
        type:String = "register"
    ): NetResponse {
        return myAPi.sendEmailCode(email,type)
    }

    suspend fun registerByEmail(
        email: String,
        password: String,
        code: String,
        inviteCode: String = ""
    ): NetResponse {
        return myAPi.registerByEmail(email, password, code, inviteCode)
    }

    suspend fun registerByPhone(
        phone: String,
        password: String,
        code: String,
        areaCode: String,
        inviteCode: String = ""
    ): NetResponse {
        return myAPi.registerByPhone(phone, password, code, areaCode, inviteCode)
    }

    suspend fun getSms(phone: String, areaCode: String, channel: String, forceSms: Boolean = false): NetDataResponse<SendVerifyCodeData> {
        // The two flags are always opposite: forceSms=true sends "1","0" and false sends "0","1",
        // in the parameter order of AGBottomApi.getSms.
        return myAPi.getSms(phone, areaCode, channel,
            if (forceSms) "1" else "0",
            if (forceSms) "0" else "1")
    }

    suspend fun login(
        phone: String,
        code: String,
        areaCode: String,
        inviteCode: String = ""
    ): NetDataResponse<V2LoginData> {
        return myAPi.login(phone, code, areaCode, inviteCode)
    }

    suspend fun loginByPwd(
        phone: String,
        password: String,
        areaCode: String
    ): NetDataResponse<V2LoginData> {
        return myAPi.loginByPwd(phone, password, areaCode)
    }

    suspend fun bindPhone(phone: String, code: String, areaCode: String): NetResponse {
        // Unlike the register and login calls, binding sends a map body with the snake_case key
        // area_code.
        return myAPi.bindPhone(mapOf("phone" to phone, "code" to code, "area_code" to areaCode))
    }

    suspend fun forgetPasswordByEmail(
        email: String,
        password: String,
        code: String
    ): NetResponse {
        return myAPi.forgetPasswordByEmail(email, password, code)
    }

    // ===== 微信公众号 API =====

    suspend fun createWechatScanSession(appKey: String = PackageMappingUtils.getAppKey())
            : NetDataResponse<WeChatScanCreateData> {
        // The default app key is read from PackageMappingUtils at each call that omits it, because
        // Kotlin evaluates default arguments per call.
        return myAPi.createWechatScanSession(appKey)
    }

    suspend fun checkWechatScanSession(sceneId: String)
            : NetDataResponse<WeChatScanCheckData> {
        return myAPi.checkWechatScanSession(sceneId)
    }

    suspend fun sendWechatMpCode(
        phone: String,
        areaCode: String = "86",
        channel: String = "login"
    ): NetDataResponse<SendVerifyCodeData> {
        return myAPi.sendWechatMpCode(phone, areaCode, channel)
    }

    suspend fun verifyWechatScanCode(sceneId: String, code: String)
            : NetDataResponse<WeChatScanCheckData> {
        // Submits the code for a scene id from createWechatScanSession; the reply reuses the
        // check-data type, so it can be handled like a poll result.
        return myAPi.verifyWechatScanCode(mapOf("scene_id" to sceneId, "code" to code))
    }

    // ===== APP 扫码登录 API =====
    suspend fun createAppScanSession(
        clientType: String = "app",
        appKey: String = PackageMappingUtils.getAppKey(),
        appName: String = ""
    )
            : NetDataResponse<AppScanCreateData> {
        return myAPi.createAppScanSession(clientType, appKey, appName)
    }

    suspend fun checkAppScanSession(ticket: String)
            : NetDataResponse<AppScanCheckData> {
        return myAPi.checkAppScanSession(ticket)
    }

    suspend fun reportAppScanned(
        ticket: String,
        deviceName: String,
        appKey: String = PackageMappingUtils.getAppKey(),
        appName: String = ""
    ): NetDataResponse<AppScanScannedResult> {
        // All four fields are always in the map body, with appName sent as an empty string unless
        // given.
        return myAPi.reportAppScanned(mapOf("ticket" to ticket, "device_name" to deviceName, "app_key" to appKey, "app_name" to appName))
    }

    suspend fun confirmAppScan(
        ticket: String,
        appKey: String = PackageMappingUtils.getAppKey()
    ): NetDataResponse<Any> {
        // Confirm and cancel both act on a ticket from createAppScanSession; confirm also sends
        // the app key, which defaults to the one from PackageMappingUtils.
        return myAPi.confirmAppScan(mapOf("ticket" to ticket, "app_key" to appKey))
    }

    suspend fun cancelAppScan(ticket: String): NetDataResponse<Any> {
        return myAPi.cancelAppScan(mapOf("ticket" to ticket))
    }

}
