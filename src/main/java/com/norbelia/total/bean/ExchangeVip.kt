package com.norbelia.total.bean

import androidx.annotation.StringRes

/**
 * A VIP level that can be bought with points; level 1 to 4 is one, three, twelve months or
 * permanent.
 */
data class ExchangeVip(
    @StringRes val text: Int,
    val integral: Long,
    val level: Int,
)
