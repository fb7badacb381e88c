package com.norbelia.total.utils

import android.annotation.SuppressLint
import android.content.Context

/** Height of the system navigation bar, from the platform dimension; 0 when there is none. */
object NavigationBarUtils {
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getNavigationBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
