/*
 * Parses withdrawal status strings into enum values, and gives each value a display string
 * resource and a text color.
 */
package com.norbelia.total.bean

import androidx.compose.ui.graphics.Color
import com.norbelia.total.R
import com.norbelia.total.ui.COLOR_DANGER_F56C6C
import com.norbelia.total.ui.COLOR_INFO_909399
import com.norbelia.total.ui.COLOR_SUCCESS_67C23A

enum class WithdrawStatus(
) {
    PENDING,
    REJECTED,
    COMPLETED;

    companion object {
        /**
         * Matching ignores case, so "pending" gives PENDING, and any other string throws
         * IllegalStateException.
         */
        fun fromString(value: String): WithdrawStatus {
            return values()
                .find { it.name.equals(value, ignoreCase = true) }
                ?: error("Unknown WithdrawStatus: $value")
        }
    }

    /**
     * Both properties use an exhaustive when, so a new constant must be added to each of them.
     */
    val stringResId: Int
        get() = when (this) {
            PENDING -> R.string.status_pending
            REJECTED -> R.string.status_rejected
            COMPLETED -> R.string.status_completed
        }

    val stringColor: Color
        get() = when (this) {
            PENDING -> COLOR_INFO_909399
            REJECTED -> COLOR_DANGER_F56C6C
            COMPLETED -> COLOR_SUCCESS_67C23A
        }
}
