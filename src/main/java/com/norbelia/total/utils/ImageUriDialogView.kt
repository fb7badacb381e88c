/*
 * Uri-based twin of the Bitmap dialog view. It renders the same AI image sheet inside the bottom
 * dialog's ComposeView, passing the possibly null imageUri and a null bitmap. Dismissal and
 * selection go through lambdas remembered per dialog and per onApply. On selection, the text
 * reaches onApply before the dialog closes.
 */
package com.norbelia.total.utils

import android.net.Uri
import android.view.View
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.R
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class ImageUriDialogView(
    private val activity: FragmentActivity,
    private val imageUri: Uri?,
    private val config: AGAiImageConfig,
    private val onApply: ((String) -> Unit)?,
    layoutId: Int
) : OnBindView<BottomDialog>(layoutId) {

    override fun onBind(dialog: BottomDialog?, v: View) {
        val composeView = v.findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            AGThemeCompose {
                val onDismiss = remember(dialog) { { dialog?.dismiss(); Unit } }
                // The trailing Unit fixes the lambda's type as (String) -> Unit, whatever dismiss
                // returns.
                val onSelect = remember(onApply, dialog) {
                    { text: String ->
                        onApply?.invoke(text)
                        dialog?.dismiss()
                        Unit
                    }
                }

                AiImageBottomSheetContent(
                    activity = activity,
                    imageUri = imageUri,
                    bitmap = null,
                    config = config,
                    onDismiss = onDismiss,
                    onSelect = onSelect
                )
            }
        }
    }
}
