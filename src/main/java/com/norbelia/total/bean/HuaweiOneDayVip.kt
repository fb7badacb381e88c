/*
 * Holds one Int field, has_claimed_free_vip, with no default value.
 */
package com.norbelia.total.bean

data class HuaweiOneDayVip(
    val has_claimed_free_vip: Int,
)
