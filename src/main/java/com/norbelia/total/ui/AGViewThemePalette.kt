/*
 * Holds one color scheme twice: as Compose Color values and as packed ARGB Ints for code that
 * takes integer colors, with each Int derived from its matching Color by default.
 */
package com.norbelia.total.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * The Argb defaults are computed at construction, so a copy() that changes a Color keeps the
 * previous Int unless the matching Argb value is also passed.
 */
data class AGViewThemePalette(
    val isDark: Boolean,
    val bgPrimary: Color,
    val bgSecondary: Color,
    val cardBg: Color,
    val border: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val accent: Color,
    val cancelBtnBg: Color,
    val cancelBtnText: Color,
    val confirmBtnBg: Color,
    val confirmBtnText: Color,
    val bgPrimaryArgb: Int = bgPrimary.toArgb(),
    val bgSecondaryArgb: Int = bgSecondary.toArgb(),
    val cardBgArgb: Int = cardBg.toArgb(),
    val borderArgb: Int = border.toArgb(),
    val textPrimaryArgb: Int = textPrimary.toArgb(),
    val textSecondaryArgb: Int = textSecondary.toArgb(),
    val accentArgb: Int = accent.toArgb(),
    val cancelBtnBgArgb: Int = cancelBtnBg.toArgb(),
    val cancelBtnTextArgb: Int = cancelBtnText.toArgb(),
    val confirmBtnBgArgb: Int = confirmBtnBg.toArgb(),
    val confirmBtnTextArgb: Int = confirmBtnText.toArgb(),
)
