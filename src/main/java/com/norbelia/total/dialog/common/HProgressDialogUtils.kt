/*
 * Keeps at most one horizontal ProgressDialog. A new show dismisses any previous dialog first,
 * setProgress does nothing when none is showing, and cancel dismisses the dialog and forgets it.
 */
package com.norbelia.total.dialog.common

import android.app.ProgressDialog
import android.content.Context

/** One horizontal progress dialog at a time (0-100), used while an update downloads. */
@Suppress("DEPRECATION")
object HProgressDialogUtils {
    private var dialog: ProgressDialog? = null

    fun showHorizontalProgressDialog(context: Context, title: String, cancelable: Boolean) {
        // Without this, an earlier dialog would stay on screen with no reference left to close it.
        cancel()
        dialog = ProgressDialog(context).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setTitle(title)
            setCancelable(cancelable)
            setCanceledOnTouchOutside(false)
            // With max set to 100, values passed to setProgress are percentages.
            max = 100
            show()
        }
    }

    fun setProgress(progress: Int) {
        dialog?.progress = progress
    }

    fun cancel() {
        dialog?.dismiss()
        dialog = null
    }
}
