package com.norbelia.total.dialog

import com.kongzue.dialogx.dialogs.CustomDialog

/** Lets Compose content and callers close a DialogX CustomDialog without knowing its type. */
class DialogXWrapper(val dialog: CustomDialog) : IDismissibleDialog {
    override fun dismiss() {
        dialog.dismiss()
    }
}
