/*
 * Payload of getWeChatMPBindQRCode in AGUserApi.
 */
package com.norbelia.total.interfacee.net

import java.io.Serializable

/**
 * Every field has a default, so a no-argument constructor exists. Only is_first_bind_valid
 * defaults to true.
 */
data class AGWeChatMPQRCodeData(
    val scene_str: String = "",
    val ticket: String = "",
    val qr_url: String = "",
    val show_url: String = "",
    val mp_account_name: String = "示例科技",
    val user_id: String = "",
    val phone_number: String = "",
    val is_bound: Boolean = false,
    val can_free_unlock: Boolean = false,
    val is_first_bind_valid: Boolean = true
) : Serializable
