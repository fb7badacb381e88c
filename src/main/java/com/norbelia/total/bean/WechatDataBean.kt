/*
 * Mutable WeChat token fields, each defaulting to an empty string or zero.
 */
package com.norbelia.total.bean

data class WechatDataBean(
    var access_token: String = "",
    var expires_in: Int = 0,
    var openid: String = "",
    var refresh_token: String = "",
    var scope: String = "",
)
