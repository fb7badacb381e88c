package com.norbelia.total.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/** The full physical display size in pixels (the splash ad asks for the whole screen). */
object ScreenUtils {
    private fun realMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            ?: return context.resources.displayMetrics
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealMetrics(metrics)
        return metrics
    }

    fun getScreenWidth(context: Context): Int = realMetrics(context).widthPixels

    fun getScreenHeight(context: Context): Int = realMetrics(context).heightPixels
}
