/*
 * Describes one points-history entry; only app_key and platform have defaults, so every other
 * field must be given.
 */
package com.norbelia.total.bean

data class IntegralHistory(

    val fraction: Long,
    val subject: String,
    val created_time: String,
    val package_name: String,
    val app_key: String = "",
    val platform: String = "android",
    val app_name: String,
    val operation: Int,
    val total_fraction: Int,
    val device_unique_id: String,
)
