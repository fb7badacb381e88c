package com.norbelia.total.utils

import android.content.Context

/** Entries reached from settings-like places. */
object SettingUtils {
    fun openVip(context: Context) = AGPageUtils.openVip(context)
}
