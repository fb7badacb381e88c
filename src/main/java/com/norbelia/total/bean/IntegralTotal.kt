/*
 * Holds a single total_fraction as a Long rather than an Int.
 */
package com.norbelia.total.bean

data class IntegralTotal(
    val total_fraction: Long,
)
