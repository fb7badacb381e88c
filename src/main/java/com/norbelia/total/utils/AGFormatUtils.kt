/*
 * Turns a millisecond duration into clock text and a byte count into a binary size label, both
 * formatted with the default locale.
 */
package com.norbelia.total.utils

import java.util.Locale

object AGFormatUtils {

    fun formatDuration(durationMillis: Long): String {
        // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, so "01:02:05". 65,000
        // ms has no hours and gives "01:05".
        val hours = durationMillis / (1000 * 60 * 60)
        val minutes = (durationMillis % (1000 * 60 * 60)) / (1000 * 60)
        val seconds = (durationMillis % (1000 * 60)) / 1000

        return if (hours > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Float division by 1024 picks the largest unit that reaches 1. For example, 1,572,864 bytes
     * gives "1.50 MB", and 500 bytes gives "500 B".
     */
    fun formatSize(sizeB: Long): String {
        val sizeKB = sizeB / 1024.0f
        val sizeMB = sizeKB / 1024.0f
        val sizeGB = sizeMB / 1024.0f
        return when {
            sizeGB >= 1f -> String.format(Locale.getDefault(), "%.2f GB", sizeGB)
            sizeMB >= 1f -> String.format(Locale.getDefault(), "%.2f MB", sizeMB)
            sizeKB >= 1f -> String.format(Locale.getDefault(), "%.2f KB", sizeKB)
            else -> "$sizeB B"
        }
    }

}
