package com.norbelia.total.bean

/**
 * The user's points, loaded at start-up.
 */
data class IntegralInfo(
    val total_fraction: Long = 0L,
)
