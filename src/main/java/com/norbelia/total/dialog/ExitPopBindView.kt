/*
 * Binds the exit sheet layout. onBind first makes the dialog's container and the inflated root
 * fill the dialog area. It then hands the root to AGDialogXUtils.initExitDialogView, which themes
 * it, applies insets and attaches click handlers, using the activity kept from the constructor.
 */
package com.norbelia.total.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 退出底部弹窗的视图绑定。
 */
class ExitPopBindView constructor(
    private val activity: FragmentActivity,
    layoutId: Int
) :
    OnBindView<CustomDialog>(layoutId) {
    override fun onBind(dialog: CustomDialog, v: View) {
        // 撑满对话框区域
        val parent = v.parent
        if (parent is ViewGroup) {
            // The container's previous params are replaced by new RelativeLayout params that match
            // the parent in both dimensions.
            parent.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // If the root has no LayoutParams, a new MATCH_PARENT one is used; an existing one is
        // overwritten to MATCH_PARENT in both dimensions.
        val lp = v.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        v.layoutParams = lp
        // 由 AGDialogXUtils 绑定点击与圆角
        AGDialogXUtils.initExitDialogView(dialog, v, activity)
    }
}
