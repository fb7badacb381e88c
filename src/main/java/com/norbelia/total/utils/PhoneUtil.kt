package com.norbelia.total.utils

import android.content.Context
import android.os.Build

/** Device model and system version for feedback reports. */
object PhoneUtil {
    @Suppress("UNUSED_PARAMETER")
    fun getMobileModel(context: Context): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim()

    fun getSystemVersion(): String = "Android ${Build.VERSION.RELEASE}"
}
