/*
 * Forwards a successful login to the view model's loginSuccess without using the user info; a
 * failure is ignored whatever its status code.
 */
package com.norbelia.total.activity

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.viewmodel.AGAiViewModel

class LoginCallbackImpl(
    private val viewModel: AGAiViewModel
) : LoginCallback {
    override fun onSuccess(userInfo: AGV2UserInfo) {
        viewModel.loginSuccess()
    }

    override fun onFailure(code: LoginFailedStatus) = Unit
}
