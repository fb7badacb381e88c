package com.norbelia.total.bean

import java.io.Serializable

/**
 * A gift that can be exchanged for points; passed as the intent extra "data", so it is
 * Serializable. draw_square 1 adds platform_fee percent to the price.
 */
data class Goods(
    val id: Long = 0L,
    val name: String? = null,
    val publicity_map: String = "",
    val lowest_price: Float = 0f,
    val draw_square: Int = 0,
    val platform_fee: Int = 0,
) : Serializable
