package com.norbelia.total.extension

import com.norbelia.total.bean.WithDrawMethod

import java.math.BigDecimal
import java.math.RoundingMode

/**

 * 将人民币价格转换为积分。
 *
 * @param money 以人民币计价的价格。
 * @return 转换后的积分值，返回一个整数。
 */
fun WithDrawMethod.convertMoneyToPoints(money: Float): Int {
    // Example: money 1.5 with withdrawal_fee 2 gives 1500 / 2 = 750 points. toInt truncates any
    // fraction.
    return ((money * 1000F) / withdrawal_fee).toInt()
}

/**
 *
 * 将积分值转换为以人民币计价的价格。
 *
 * @param points 要转换的积分值。
 * @return 转换后的人民币价格，保留两位小数。
 */
fun WithDrawMethod.convertPointsToMoney(points: Int): Float {
    // Going through toString rounds the Float's printed form, not its binary value.
    val money = (points / 1000F) * withdrawal_fee
    // 保留两位小数
    val bd: BigDecimal = BigDecimal(money.toString()).setScale(2, RoundingMode.HALF_UP)
    return bd.toFloat()
}
