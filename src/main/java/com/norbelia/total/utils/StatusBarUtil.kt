package com.norbelia.total.utils

import android.app.Activity
import android.graphics.Color
import android.view.Window
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat

/** Status bar colouring with dark (light-mode) icons. */
object StatusBarUtil {
    /** A white status bar with dark icons. */
    fun white(activity: Activity) = darkMode(activity.window, Color.WHITE, 0f)

    /**
     * Colours the status bar [color], darkened toward black by [alpha] (0 keeps the colour), and
     * switches its icons to dark.
     */
    fun darkMode(window: Window?, color: Int, alpha: Float) {
        window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.statusBarColor = ColorUtils.blendARGB(color, Color.BLACK, alpha.coerceIn(0f, 1f))
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }
}
