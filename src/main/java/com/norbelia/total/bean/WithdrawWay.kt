/*
 * Holds a withdrawal option whose fee fraction is checked when the object is created.
 */
package com.norbelia.total.bean

data class WithdrawWay(
    val phone: String,
    val withdrawal_fee: Float,
    val min_amount: Int,
    val max_amount: Int
) {
    init {
        // A fee of 1.5 throws IllegalArgumentException.
        require(withdrawal_fee in 0.0f..1.0f) {
            "Percentage must be between 0.0f and 1.0f, but was $withdrawal_fee"
        }
    }
}
