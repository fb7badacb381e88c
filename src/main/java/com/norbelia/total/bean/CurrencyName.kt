package com.norbelia.total.bean

/**
 * A currency with its rate against USD; converting goes through USD.
 */
data class CurrencyName(
    val name: String = "",
    val code: String = "",
    val usdExchangeRate: Double = 1.0,
    val createdAt: String = "",
)
