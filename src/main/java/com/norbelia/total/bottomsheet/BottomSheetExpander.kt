/*
 * Switches the login sheet's BottomSheetDialog to fully expanded; the cast throws if the hosted
 * dialog is another type.
 */
package com.norbelia.total.bottomsheet

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** 将登录底部弹窗展开到完整高度。 */
fun expandBottomSheet(dialog: AGLoginBottomSheetDialog) {
    val bottomSheet = dialog.dialog as BottomSheetDialog
    bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
}
