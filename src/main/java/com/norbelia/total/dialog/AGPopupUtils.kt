/*
 * Forwards both popup requests unchanged to AGDialogXUtils and returns its results.
 */
package com.norbelia.total.dialog

import androidx.fragment.app.FragmentActivity
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.norbelia.total.interfacee.OpenVipTipsDialogListener

object AGPopupUtils {
    private const val TAG = "AGPopUpUtils"

    fun exitPop(activity: FragmentActivity): IDismissibleDialog? {
        return AGDialogXUtils.exitPop(activity = activity)
    }

    /**
     * The default subject is read from AGBase.mContext on each call that omits it, so
     * AGBase.mContext must be set by then.
     */
    fun showOpenVipTipsPopUpWindows(
        activity: FragmentActivity,
        listener: OpenVipTipsDialogListener,
        costIntegralSubject: String = AGBase.mContext.getString(
            R.string.cost_integral_tips
        )
    ) = AGDialogXUtils.showOpenVipTipsDialog(
        activity,
        listener,
        costIntegralSubject = costIntegralSubject
    )
}
