package com.norbelia.total.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import kotlin.math.roundToInt

/** Screen size, dp/px conversion and the large-screen (tablet) check. */
object ScreenUtil {
    /** A screen whose smallest width is at least 600dp, or a large/xlarge screen layout. */
    fun isLargeScreen(context: Context): Boolean {
        val config = context.resources.configuration
        return config.smallestScreenWidthDp >= 600 ||
            (config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun dp2px(context: Context, dpValue: Int): Int =
        (dpValue * context.resources.displayMetrics.density).roundToInt()

    /** With the system density, for callers that have no context at hand. */
    fun dp2px(dpValue: Int): Int = (dpValue * Resources.getSystem().displayMetrics.density).roundToInt()

    fun px2dp(context: Context, pxValue: Int): Int =
        (pxValue / context.resources.displayMetrics.density).roundToInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** Detaches the view from its parent, if it has one, so it can be added elsewhere. */
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
