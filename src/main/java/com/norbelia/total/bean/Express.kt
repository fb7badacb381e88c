package com.norbelia.total.bean

/**
 * Logistics trace of a parcel, looked up by shipper code and tracking number.
 */
data class Express(
    val shipper_code: String = "",
    val logistic_code: String = "",
    val state: String = "",
    val traces: List<Map<String, String>> = emptyList(),
)
