package com.norbelia.total.bean

import java.io.Serializable

/**
 * 查询状态返回数据
 */
data class WeChatScanCheckData(
    val status: String = "",
    val is_bound: Boolean = false,
    val token: String = "",
    val user_id: String = "",
    val openid: String = "",
    val unionid: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val third_party: ThirdParty? = null,
) : Serializable
