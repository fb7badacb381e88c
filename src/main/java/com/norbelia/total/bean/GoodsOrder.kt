package com.norbelia.total.bean

/**
 * An order for a gift. status becomes 3 once receipt is confirmed; the shipper code, tracking
 * number and phone look up its logistics.
 */
data class GoodsOrder(
    val id: Long = 0L,
    val good_id: Long = 0L,
    var status: Int = 0,
    val phone: String = "",
    val shipper_code: String = "",
    val logistic_code: String = "",
)
