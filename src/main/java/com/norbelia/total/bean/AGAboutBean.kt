/*
 * Holds one display entry: text, icon resource id, click callback, an alpha defaulting to 1 and an
 * empty sub-text.
 */
package com.norbelia.total.bean

import androidx.annotation.Keep

@Keep
data class AGAboutBean(
    val text: String,
    val iconId: Int,
    val onClick: () -> Unit,
    val alpha: Float = 1f,
    val subText: String = "",
)
