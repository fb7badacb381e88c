/*
 * Holds the VIP prompt's arguments until DialogX binds the layout. onBind then forwards them,
 * together with the dialog and root view, to AGDialogXUtils.initVipTipsDialogView, which builds
 * the Compose content.
 */
package com.norbelia.total.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.interfacee.OpenVipTipsDialogListener
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class ShowVipTipsBindView constructor(
    private val activity: FragmentActivity,
    private val listener: OpenVipTipsDialogListener,
    private val costIntegralSubject: String,
    private val isLargeScreenDialog: Boolean,
    layoutId: Int,
) : OnBindView<CustomDialog>(layoutId) {
    override fun onBind(
        dialog: CustomDialog,
        v: View,
    ) {
        AGDialogXUtils.initVipTipsDialogView(
            dialog,
            v,
            activity,
            listener,
            costIntegralSubject,
            isLargeScreenDialog,
        )
    }
}
