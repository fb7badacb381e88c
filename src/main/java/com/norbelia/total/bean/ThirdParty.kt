/*
 * Login profile read by Gson, where qiniuUrl and login_type each accept a snake or camel case key,
 * and loginType defaults to wechat.
 */
package com.norbelia.total.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ThirdParty(
    var headimgurl: String = "",
    @SerializedName(value = "qiniuUrl", alternate = ["qiniu_url"])
    var qiniuUrl: String = "",
    var nickname: String = "",
    var openid: String = "",
    val unionid: String = "",
    @SerializedName(value = "login_type", alternate = ["loginType"])
    var loginType: String = "wechat"
) : Serializable
