/*
 * Sends a new password to the account API and reports the outcome: the caller's onSuccess runs
 * when the request succeeds, and on failure the server's message is shown as a toast.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.interfacee.net.AccountAndSafeApi
import com.norbelia.total.viewmodel.base.BaseNetViewModel

import javax.inject.Inject

import unnamed.ToastUtils

@HiltViewModel
class AGChangePasswordViewModel @Inject constructor(
    private val accountAndSafeApi: AccountAndSafeApi
) : BaseNetViewModel() {

    fun changePassword(newPwd: String, onSuccess: () -> Unit) {

        // The request body is a one-entry map under the key newPwd; the returned job is not
        // stored, so nothing here cancels an earlier request.
        launchNetRequest(
            request = { accountAndSafeApi.changePassword(mapOf("newPwd" to newPwd)) },
            onSuccess = { response ->
                onChangePasswordSuccess(onSuccess, response)
            },
            onError = { code, msg -> onChangePasswordError(code, msg) },
        )
    }

    private fun onChangePasswordSuccess(
        onSuccess: () -> Unit,
        response: NetResponse
    ) {
        onSuccess()
    }

    private fun onChangePasswordError(
        code: Int,
        msg: String
    ) {
        ToastUtils.show(msg)
    }
}
