/*
 * Focuses the given field, shows the soft keyboard when a controller exists, and expands the
 * dialog's bottom sheet fully.
 */
package com.norbelia.total.bottomsheet

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

fun requestEmailFocus(
    requester: FocusRequester,
    keyboard: SoftwareKeyboardController?,
    loginDialog: AGLoginEmailBottomSheetDialog
) {
    requester.requestFocus()
    // A null controller only skips the keyboard; expansion below is skipped when the dialog is not
    // a BottomSheetDialog.
    keyboard?.show()
    (loginDialog.dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
}
