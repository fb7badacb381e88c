/*
 * Puts a message on the clipboard as an AnnotatedString, then shows the copy-success toast, which
 * appears only after setText returns without throwing.
 */
package com.norbelia.total.activity

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.norbelia.total.R
import unnamed.ToastUtils

internal class CopyMessageAction(
    private val clipboardManager: ClipboardManager
) : (String) -> Unit {
    override fun invoke(message: String) {
        clipboardManager.setText(AnnotatedString(message))
        ToastUtils.show(R.string.copy_success)
    }
}
