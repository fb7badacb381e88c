package com.norbelia.total.utils

/** Date text for list rows. */
object AGDateUtil {
    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss" in the local time zone. */
    fun toFormattedDate(timeMillis: Long): String = AGTimeUtils.formatTime(timeMillis, AGTimeUtils.PATTERN1)
}
