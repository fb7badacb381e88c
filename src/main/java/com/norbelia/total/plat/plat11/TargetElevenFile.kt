package com.norbelia.total.plat.plat11

import android.content.Context

/**
 * App-specific storage paths that need no storage permission (scoped storage, Android 11+):
 * the external app folders when mounted, else the internal ones.
 */
object TargetElevenFile {
    fun getCachePath(context: Context): String = (context.externalCacheDir ?: context.cacheDir).absolutePath

    fun getFilesPath(context: Context): String = (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
}
