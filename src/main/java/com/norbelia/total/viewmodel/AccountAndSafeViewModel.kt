/*
 * Runs account-safety requests: deleting the account and unbinding WeChat. Each method hands
 * launchNetRequest a success callback and an error callback from the companion. On success, local
 * login state is updated before the caller's callback runs. On error, a toast is shown when the
 * message is non-empty, and then the caller is notified.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.interfacee.net.AccountAndSafeApi
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject
import unnamed.ToastUtils

@HiltViewModel
class AccountAndSafeViewModel @Inject constructor(
    val mRepository: AccountAndSafeApi,
) : BaseNetViewModel() {
    fun deleteAccount(onDeleteSuccess: () -> Unit, onDeleteFailed: () -> Unit) {
        // A successful deletion signs the user out locally through onSignOutSuccess before
        // onDeleteSuccess runs.
        launchNetRequest(
            { mRepository.deleteAccount() },
            { onSignOutSuccess(onDeleteSuccess, it) },
            { code, errorMessage ->
                onDeleteAccountError(onDeleteFailed, code, errorMessage)
            },
        )
    }

    fun unbindWechat(onSuccess: () -> Unit, onError: ((String) -> Unit)? = null) {
        launchNetRequest(
            { mRepository.unbindThirdParty("wechat") },
            { onUnbindWechatSuccess(onSuccess, it) },
            { code, errorMessage -> onUnbindWechatError(onError, code, errorMessage) },
        )
    }

    companion object {
        private fun onSignOutSuccess(
            onSuccess: () -> Unit,
            netResponse: NetResponse
        ) {
            AGV2UserUtils.signOut()
            onSuccess()
        }

        private fun onUnbindWechatSuccess(onSuccess: () -> Unit, netResponse: NetResponse) {
            // 更新本地保存的用户信息中的微信绑定属性
            AGV2UserUtils.getLoginParams()?.let { params ->
                params.is_bind_wechat = false
                // This runs only when login params are saved; the bind flags and WeChat fields are
                // cleared and saved so later reads see the account as unbound. onSuccess is called
                // either way.
                params.wechat_bound = false
                params.wechat_openid = ""
                params.wechat_nickname = ""
                AGV2UserUtils.saveLoginParams(params)
            }
            onSuccess()
        }

        private fun onUnbindWechatError(onError: ((String) -> Unit)?, code: Int, errorMessage: String) {
            // An empty message shows no toast, but onError still receives it.
            if (errorMessage.isNotEmpty()) ToastUtils.show(errorMessage)
            onError?.invoke(errorMessage)
        }

        private fun onDeleteAccountError(
            onDeleteFailed: () -> Unit,
            code: Int,
            errorMessage: String
        ) {
            if (errorMessage.isNotEmpty()) ToastUtils.show(errorMessage)
            onDeleteFailed()
        }
    }
}
