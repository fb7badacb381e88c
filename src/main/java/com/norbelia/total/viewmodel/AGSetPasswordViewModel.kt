/*
 * Checks a new password locally, then sends it to the account API through launchNetRequest. On
 * success it updates the stored login params and runs the caller's callback, and on failure it
 * toasts the server message.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import com.norbelia.total.R
import com.norbelia.total.interfacee.net.AccountAndSafeApi
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject
import unnamed.ToastUtils

/**
 * 设置密码VM
 *
 */
@HiltViewModel
class AGSetPasswordViewModel @Inject constructor(
    private val mRepository: AccountAndSafeApi
) : BaseNetViewModel() {
    fun setPwd(
        password: String, passwordConfirmation: String?,
        onSuccess: () -> Unit
    ) {
        // The checks run in order, and the first one that fails returns without any request. A
        // 5-character password shows only the length message, even if the confirmation also
        // differs. A null confirmation always fails the match check.
        if (password.length < 6) {
            ToastUtils.showToast(R.string.password_length_insufficient)
            return
        }

        if (password != passwordConfirmation) {
            ToastUtils.showToast(R.string.passwords_do_not_match)
            return
        }
        launchNetRequest(
            request = {
                mRepository.setPwd(mapOf("password" to password))
            },
            onSuccess = {
                AGV2UserUtils.getLoginParams()?.let {
                    // Login params are rewritten only if saved ones exist, and their password is
                    // set to "1", not to the new password.
                    it.password = "1"
                    AGV2UserUtils.saveLoginParams(it)
                }
                onSuccess()
            },
            onError = { code, msg ->
                ToastUtils.showToast(msg)
            }
        )
    }
}
