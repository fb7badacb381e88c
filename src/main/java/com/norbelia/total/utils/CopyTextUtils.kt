package com.norbelia.total.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.norbelia.total.R
import unnamed.ToastUtils

/** Puts plain text on the clipboard and confirms with a toast. */
object CopyTextUtils {
    fun copyTextToBoardAndShowOk(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text.orEmpty()))
        ToastUtils.show(R.string.copy_success)
    }
}
