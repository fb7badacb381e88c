/*
 * Maps a withdrawal status string to its WithdrawStatus entry, its string resource id or its
 * color, parsing it through WithdrawStatus.fromString on every call.
 */
package com.norbelia.total.utils

import androidx.compose.ui.graphics.Color
import com.norbelia.total.bean.WithdrawStatus

object WithDrawUtils {
    fun getStatusByEnum(status: String): WithdrawStatus = WithdrawStatus.fromString(status)

    fun getStatusStr(status: String): Int = WithdrawStatus.fromString(status).stringResId

    fun getStatusColor(status: String): Color = WithdrawStatus.fromString(status).stringColor
}
