package com.norbelia.total.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Object keys for files uploaded to the storage server. */
object NasUtils {
    /**
     * A unique key "[dir]/<yyyyMMdd>/<uuid>.[suffix]"; without [byDate] the date folder is left
     * out.
     */
    fun getFileName(dir: String, suffix: String, byDate: Boolean): String {
        val name = UUID.randomUUID().toString().replace("-", "") + "." + suffix
        val folder = dir.trimEnd('/')
        return if (byDate) {
            "$folder/${SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())}/$name"
        } else {
            "$folder/$name"
        }
    }
}
