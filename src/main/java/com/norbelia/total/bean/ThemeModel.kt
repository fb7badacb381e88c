/*
 * Pairs an AGTheme color theme with an integer colorName value.
 */
package com.norbelia.total.bean

import com.norbelia.total.ui.AGTheme

data class ThemeModel(
    val colorTheme: AGTheme,
    val colorName: Int
)
