/*
 * Reads this app's label, version name and version code from the package manager, falling back to
 * "", "" and 0 when a lookup throws. The version getters share one helper that turns any failure
 * into null.
 */
package com.norbelia.total.utils

import android.content.Context
import android.content.pm.PackageInfo
import androidx.core.content.pm.PackageInfoCompat

/** This app's own name and version, read from the package manager. */
object AppUtils {
    private fun packageInfo(context: Context): PackageInfo? = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: Exception) {
        null
    }

    fun getAppName(context: Context): String = try {
        context.applicationInfo.loadLabel(context.packageManager).toString()
    } catch (e: Exception) {
        ""
    }

    fun getVersionName(context: Context): String = packageInfo(context)?.versionName ?: ""

    /**
     * The long version code is narrowed with toInt, so a code above Int.MAX_VALUE wraps to a
     * different number.
     */
    fun getVersionCode(context: Context): Int =
        packageInfo(context)?.let { PackageInfoCompat.getLongVersionCode(it).toInt() } ?: 0
}
