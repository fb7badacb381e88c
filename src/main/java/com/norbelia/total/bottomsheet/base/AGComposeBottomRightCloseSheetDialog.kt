/*
 * Wraps a subclass-supplied column body in the shared close-button sheet layout and overrides the
 * base dialog's content so that tapping the close icon dismisses this fragment.
 */
package com.norbelia.total.bottomsheet.base

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.norbelia.total.bottomsheet.common.BottomSheetRightTopClose

open class AGComposeBottomRightCloseSheetDialog : AGComposeBottomSheetDialog() {
    open val bottomContent: @Composable ColumnScope.() -> Unit = {}


    override val content: @Composable () -> Unit
        get() = {
            BottomSheetRightTopClose(
                content = bottomContent,
                onClose = { dismiss() }
            )
        }

}
