/*
 * Three categories for a VIP benefit, stored in VipTableBean's type field.
 */
package com.norbelia.total.bean

enum class VipType {
    VIP,
    INTEGRAL,
    AD
}
