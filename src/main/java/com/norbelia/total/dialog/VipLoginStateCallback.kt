/*
 * Login callback for the VIP prompt's Go Login action. After a successful login it marks the user
 * as logged in. A VIP user then unlocks the feature and closes the dialog, unless the mode is
 * OnlyIntegral; anyone else gets a refreshed integral total. A failed login changes nothing.
 */
package com.norbelia.total.dialog

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.bean.UnLockFunctionMode
import com.norbelia.total.interfacee.OpenVipTipsDialogListener
import com.norbelia.total.viewmodel.AGLoginViewModel
import com.norbelia.total.viewmodel.AGVipTipsPopupWindowViewModel
import com.kongzue.dialogx.dialogs.CustomDialog

// 登录成功后：VIP 用户直接执行功能，否则刷新积分
class VipLoginStateCallback(
    private val loginViewModel: AGLoginViewModel,
    private val listener: OpenVipTipsDialogListener,
    private val dialog: CustomDialog,
    private val vipViewModel: AGVipTipsPopupWindowViewModel,
) : LoginCallback {
    override fun onSuccess(v: AGV2UserInfo) {
        loginViewModel.mIsLogin.value = true
        // In OnlyIntegral mode VIP status does not unlock, so even a VIP stays in the dialog with
        // a refreshed integral total.
        if (v.isVip() && listener.costIntegralMode() != UnLockFunctionMode.OnlyIntegral) {
            listener.onDoSomething()
            dialog.dismiss()
        } else {
            vipViewModel.getIntegral()
        }
    }
    override fun onFailure(status: LoginFailedStatus) { }
}
