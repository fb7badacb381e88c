package com.norbelia.total.dialog

/** A shown dialog that its content can close. */
interface IDismissibleDialog {
    fun dismiss()
}
