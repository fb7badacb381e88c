package com.norbelia.total.utils

import android.content.Context
import android.content.Intent

object PackageUtils {
    /** Starts the launcher activity of an installed app; false when it has none. */
    fun openPackage(context: Context, packageName: String): Boolean {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return false
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }
}
