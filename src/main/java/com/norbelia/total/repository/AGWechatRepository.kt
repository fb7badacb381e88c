/*
 * Performs third-party login, account binding and unbinding through AGWechatApi, with the login
 * type falling back to "wechat".
 */
package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGWechatApi

import javax.inject.Inject

import unnamed.StringUtils

/**
 * 微信相关功能接口
 */
class AGWechatRepository
@Inject constructor(private val myAPi: AGWechatApi) {

    // A loginType for which StringUtils.isEmpty is true is replaced by "wechat"; phoneToken and
    // umAPPKey default to empty strings, and the QQ fields are forwarded as given.
    suspend fun loginOrGetInfo(
        loginType: String ,
        code: String,
        qqOpenId: String,
        qqAccessToken: String,
        qqAppId: String,
        phoneToken: String = "",
        umAPPKey: String = "") =
        myAPi.loginOrGetInfo(if (StringUtils.isEmpty(loginType)) "wechat" else loginType,code, qqOpenId, qqAccessToken, qqAppId, phoneToken, umAPPKey)

    // Uses the same loginType fallback as login, so an empty type binds as "wechat".
    suspend fun bind(loginType: String,imageUrl: String, nickName: String, openid: String, unionid: String) =
        myAPi.bind(if (StringUtils.isEmpty(loginType)) "wechat" else loginType,imageUrl, nickName, openid, unionid)

    /**
     * 取消绑定微信等第三方账号
     */
    suspend fun unbind(loginType: String = "wechat") =
        myAPi.unbind(if (StringUtils.isEmpty(loginType)) "wechat" else loginType)

}
