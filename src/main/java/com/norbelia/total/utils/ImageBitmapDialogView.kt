/*
 * Binds a DialogX bottom dialog to Compose content for an in-memory Bitmap. onBind finds the
 * ComposeView in the inflated layout and renders the shared sheet with a null imageUri and the
 * given bitmap, so the content works from the Bitmap. The dismiss and apply lambdas are remembered
 * per dialog, so recomposition reuses the same instances. Applying a result calls onApply first
 * and then dismisses the dialog.
 */
package com.norbelia.total.utils

import android.graphics.Bitmap
import android.view.View
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.R
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class ImageBitmapDialogView(
    private val activity: FragmentActivity,
    private val bitmap: Bitmap,
    private val config: AGAiImageConfig,
    private val onApply: ((String) -> Unit)?,
    layoutId: Int
) : OnBindView<BottomDialog>(layoutId) {

    override fun onBind(dialog: BottomDialog?, v: View) {
        // The layout given as layoutId must contain a ComposeView with id compose_view, or
        // setContent fails on the missing view.
        val composeView = v.findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            AGThemeCompose {
                val onDismiss = remember(dialog) { { dialog?.dismiss(); Unit } }
                val onSelect = remember(onApply, dialog) {
                    { text: String ->
                        onApply?.invoke(text)
                        dialog?.dismiss()
                        Unit
                    }
                }

                AiImageBottomSheetContent(
                    activity = activity,
                    imageUri = null,
                    bitmap = bitmap,
                    config = config,
                    onDismiss = onDismiss,
                    onSelect = onSelect
                )
            }
        }
    }
}
