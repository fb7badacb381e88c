package com.norbelia.total.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

/** Installed-app check and the download-and-install prompt for another app's APK. */
object ApkUtils {
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Asks to download [url] (the APK of [name], [size] as the admin params give it) and install it. */
    fun download(name: String?, size: Long, activity: Activity, url: String?) {
        MarketUtils.downAppAndInstall(name.orEmpty(), size, activity, url.orEmpty())
    }

    /** The same, with the size kept as text (e.g. "0.0"). */
    fun download(name: String?, size: String?, activity: Activity, url: String?) =
        download(name, size?.toDoubleOrNull()?.toLong() ?: 0L, activity, url)
}
