/*
 * Holds a withdrawal method's amount limits, fee, name and optional tips.
 */
package com.norbelia.total.bean

data class WithDrawMethod(
    val id: Int,
    val max_amount: Int,
    val method_name: String,
    val min_amount: Int,
    val withdrawal_fee: Float = 1.0f,
    val tips: String?
)
