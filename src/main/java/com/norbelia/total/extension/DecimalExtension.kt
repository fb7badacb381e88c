/*
 * Rounds numbers to two decimal places: the Float version rounds half up through BigDecimal, while
 * the Double version, which every integer type reuses, floors instead.
 */
package com.norbelia.total.extension

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 对Float类型的数值进行四舍五入并保留两位小数。
 */
fun Float.roundToTwoDecimalPlaces(): Float {
    // Built from the float's exact double value, so binary error shows through: 1.005f is really
    // 1.00499999… and rounds to 1.0.
    return BigDecimal(this.toDouble()).setScale(2, RoundingMode.HALF_UP).toFloat()
}

/**
 * 对Double类型的数值进行向下取整并保留两位小数。
 */
fun Double.roundToTwoDecimalPlaces(): Double {
    // Floors toward negative infinity, so -1.234 gives -1.24 and 2.999 gives 2.99, while whole
    // numbers come back unchanged.
    return Math.floor(this * 100) / 100
}

/**
 * 对Long类型的数值进行向下取整并保留两位小数。
 * 会先将Long转换为Double类型再进行操作。
 */
fun Long.roundToTwoDecimalPlaces(): Double {
    return this.toDouble().roundToTwoDecimalPlaces()
}

/**
 * 对Int类型的数值进行向下取整并保留两位小数。
 * 会先将Int转换为Double类型再进行操作。
 */
fun Int.roundToTwoDecimalPlaces(): Double {
    return this.toDouble().roundToTwoDecimalPlaces()
}

/**
 * 对Short类型的数值进行向下取整并保留两位小数。
 * 会先将Short转换为Double类型再进行操作。
 */
fun Short.roundToTwoDecimalPlaces(): Double {
    return this.toDouble().roundToTwoDecimalPlaces()
}

/**
 * 对Byte类型的数值进行向下取整并保留两位小数。
 * 会先将Byte转换为Double类型再进行操作。
 */
fun Byte.roundToTwoDecimalPlaces(): Double {
    return this.toDouble().roundToTwoDecimalPlaces()
}
