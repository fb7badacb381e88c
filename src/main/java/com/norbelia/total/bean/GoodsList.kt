package com.norbelia.total.bean

/**
 * A gift with its variants, from the goods detail query.
 */
data class GoodsList(
    val main: Goods = Goods(),
    val sub: List<SubGoods> = emptyList(),
)
