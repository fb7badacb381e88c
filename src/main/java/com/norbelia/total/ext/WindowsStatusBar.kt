/*
 * Lays the window out edge to edge under transparent status and navigation bars, and picks dark or
 * light icons for the bars.
 */
package com.norbelia.total.ext

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * darkFont defaults to true outside night mode, and null leaves the icon appearance unchanged.
 */
fun Window.transparentSystemBar(
    root: View,
    darkFont: Boolean? = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
) {
    WindowCompat.setDecorFitsSystemWindows(this, false)
    statusBarColor = Color.TRANSPARENT
    navigationBarColor = Color.TRANSPARENT
    // The divider colour setter exists only from Android P onward.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        navigationBarDividerColor = Color.TRANSPARENT
    }
    if (darkFont != null) {
        with(WindowInsetsControllerCompat(this, root)) {
            isAppearanceLightStatusBars = darkFont
            isAppearanceLightNavigationBars = darkFont
        }
    }
}
