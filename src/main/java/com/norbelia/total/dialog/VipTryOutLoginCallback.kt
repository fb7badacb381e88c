/*
 * Login callback for the try-out action. After a successful login it requests a one-day VIP trial,
 * and the lambda passed with that request runs the feature and closes the dialog. A failed login
 * leaves the dialog as it is.
 */
package com.norbelia.total.dialog

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.interfacee.OpenVipTipsDialogListener
import com.norbelia.total.viewmodel.AGVipTipsPopupWindowViewModel
import com.kongzue.dialogx.dialogs.CustomDialog

// 登录成功后领取一天试用 VIP 并执行功能
class VipTryOutLoginCallback(
    private val model: AGVipTipsPopupWindowViewModel,
    private val listener: OpenVipTipsDialogListener,
    private val dialog: CustomDialog,
) : LoginCallback {
    override fun onSuccess(v: AGV2UserInfo) {
        model.getOneDayVipByTryOut {
            listener.onDoSomething()
            dialog.dismiss()
        }
    }
    override fun onFailure(status: LoginFailedStatus) { }
}
