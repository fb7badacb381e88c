/*
 * Provides account operations over AGUserApi: email login and codes, logout, profile reads and
 * edits, email or phone registration, password reset, email binding and third-party unbinding. The
 * API comes from injection, or through the no-argument constructor from a Retrofit service shared
 * via AGNetModule.serviceCache.
 */
package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGUserApi
import com.norbelia.total.net.module.AGNetModule
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig

import javax.inject.Inject

/**
 * 用户相关功能接口
 */
class AGUserRepository
@Inject constructor(private val myAPi: AGUserApi) {

    /**
     * 无参构造器：从 AGNetModule 的服务缓存中获取 AGUserApi，没有时创建并缓存。
     */
    constructor() : this(kotlin.run {
        val base = ServerUrlConfig.ANGUO_GO_BASE_URL
        // The key joins a "default" prefix, the base URL and the interface name, so later
        // no-argument instances for the same URL reuse the cached service instead of building a
        // new Retrofit.
        val key = "default:$base:${AGUserApi::class.java.name}"
        AGNetModule.serviceCache.getOrPut(key) {
            // The cached value has to be cast back to AGUserApi; the cast throws
            // ClassCastException if another type is stored under this key.
            AGNetModule.provideDefaultRetrofit(base).create(AGUserApi::class.java)
        } as AGUserApi
    })

    // 通过邮箱登录 账号密码登录
    suspend fun loginByEmail(email: String, password: String) = myAPi.loginByEmail(email, password)

    // 通过邮箱获取code
    suspend fun sendEmailCode(email: String, type: String) = myAPi.sendEmailCode(email, type)

    // 退出登录
    suspend fun logout() = myAPi.logout()

    // 获取个人信息
    suspend fun userInfo() = myAPi.userInfo()

    // 修改头像
    suspend fun changeAvatar(key: String) = myAPi.changeKey(key)

    // 昵称
    suspend fun changeNickname(nickname: String) = myAPi.changeNickname(nickname)

    // 注册通过邮箱
    suspend fun registerByEmail(
        email: String,
        password: String,
        code: String,
        inviteCode: String = ""
    ) = myAPi.registerByEmail(email, password, code, inviteCode)

    // 忘记密码通过邮箱
    suspend fun forgetPasswordByEmail(email: String, password: String, code: String) =
        myAPi.forgetPasswordByEmail(email, password, code)

    // Unlike the other calls, email binding sends its two values as a map with the keys "email"
    // and "code".
    suspend fun bindEmail(email: String, code: String) = myAPi.bindEmail(
        hashMapOf(
            "email" to email,
            "code" to code
        )
    )

    // areaCode defaults to "86" and inviteCode to an empty string when the caller omits them.
    suspend fun registerByPhone(
        phone: String,
        password: String,
        code: String,
        areaCode: String = "86",
        inviteCode: String = ""
    ) = myAPi.registerByPhone(phone, password, code, areaCode, inviteCode)

    /**
     * 取消绑定第三方账号（微信等）
     */
    suspend fun unbindThirdParty(loginType: String = "wechat") =
        myAPi.unbindThirdParty(loginType)
}
