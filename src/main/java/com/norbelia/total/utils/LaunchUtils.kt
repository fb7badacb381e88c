package com.norbelia.total.utils

import android.content.Context
import android.content.Intent

/** Starts another installed app by its package name. */
object LaunchUtils {
    /** Opens the app's launcher activity; false when it is not installed or has none. */
    fun openApp(context: Context, packageName: String): Boolean {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return false
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
