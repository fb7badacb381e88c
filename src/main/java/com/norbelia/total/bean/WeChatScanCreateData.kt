package com.norbelia.total.bean

import java.io.Serializable

/**
 * 创建扫码登录会话的返回数据
 */
data class WeChatScanCreateData(
    val scene_id: String = "",
    val qr_url: String = "",
    val expires_in: Int = 300
) : Serializable
