/*
 * Result of sending a verification code; expire_seconds defaults to 300.
 */
package com.norbelia.total.bean

data class SendVerifyCodeData(
    val status: String = "",
    val delivery_channel: String = "",
    val channel: String = "",
    val expire_seconds: Int = 300,
    val mp_account_name: String = ""
) {
    /**
     * True if either channel field matches wechat_mp, ignoring letter case.
     */
    val isWechatMp: Boolean get() {
        return delivery_channel.equals("wechat_mp", ignoreCase = true) ||
            channel.equals("wechat_mp", ignoreCase = true)
    }
}
