/*
 * Withdrawal account record where only app_key and platform have defaults, with platform set to
 * "android", so every other field must be passed in.
 */
package com.norbelia.total.bean

data class WithDrawAccount(
    val id: Int,
    val user_id: String,
    val withdrawal_method_id: Int,
    val account: String,
    val name: String,
    val package_name: String,
    val app_key: String = "",
    val platform: String = "android",
    val created_at: String,
    val updated_at: String,
)
