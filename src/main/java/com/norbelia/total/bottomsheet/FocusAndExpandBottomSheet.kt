/*
 * Focuses the requester, shows the soft keyboard when a controller is given, then sets the
 * fragment's bottom sheet dialog to fully expanded.
 */
package com.norbelia.total.bottomsheet

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

fun focusAndExpandBottomSheet(
    fragment: AGBindBottomSheetDialog,
    requester: FocusRequester,
    keyboard: SoftwareKeyboardController?
) {
    requester.requestFocus()
    keyboard?.show()
    (fragment.dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
}
