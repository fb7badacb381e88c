/*
 * Holds a user's VIP status, message, and phone number with its area code.
 */
package com.norbelia.total.bean

data class VIPInfo(
    val vip_msg: String,
    val vip_status: Boolean,
    val permanent_vip: Boolean,
    val phone: String,
    val area_code: Int
)
