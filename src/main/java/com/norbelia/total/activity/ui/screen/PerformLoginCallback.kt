/*
 * Login callback that sets the shared Compose state to logged in, stores the returned user, then
 * asks the view model, if one exists, to reload user info; failures change nothing.
 */
package com.norbelia.total.activity.ui.screen

import androidx.compose.runtime.MutableState
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.viewmodel.AGUserViewModel

private class PerformLoginCallback(
    private val isLoginState: MutableState<Boolean>,
    private val localUser: MutableState<AGV2UserInfo?>,
    private val actualUserViewModel: AGUserViewModel?
) : LoginCallback {
    override fun onSuccess(userInfo: AGV2UserInfo) {
        isLoginState.value = true
        localUser.value = userInfo
        actualUserViewModel?.getUserInfo()
    }

    override fun onFailure(status: LoginFailedStatus) {}
}
