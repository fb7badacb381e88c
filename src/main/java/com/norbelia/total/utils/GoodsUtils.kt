/*
 * Turns a unit price into a Long total scaled by 1000, adding a percentage platform fee only when
 * draw_square is 1.
 */
package com.norbelia.total.utils

import com.norbelia.total.bean.Goods

object GoodsUtils {
    private const val TAG = "GoodsUtils"
    fun getRealPrice(price: Float, data: Goods, number: Int = 1): Long {
        var realPrice = 0L
        when (data.draw_square) {
            //立方米
            1 -> {
                // Example: price 2.5, number 2 and platform_fee 10 give 2.5*2*1000*110 = 550000,
                // which is truncated to a Long and divided by 100 to give 5500.
                realPrice = (price * number * 1000f * (data.platform_fee + 100)).toLong() / 100
            }
            //电量
            2 -> {
                realPrice = (price * number * 1000f).toLong()

            }
            //不抽成
            else -> {
                realPrice = (price * number * 1000f).toLong()
            }
        }
        return realPrice
    }

}
