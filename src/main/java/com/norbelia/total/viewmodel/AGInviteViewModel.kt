/*
 * Holds the invite screen's state in two Compose MutableState fields: the latest invite info and a
 * loading flag. fetchInviteInfo loads the info only for logged-in users. bindInviteCode sends a
 * code and, on success, starts a fresh fetch so that inviteInfo reflects the binding. Each network
 * handler clears isLoading before doing anything else.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.norbelia.total.bean.InviteBindResult
import com.norbelia.total.bean.InviteInfoData
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.repository.AGInviteRepository
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject

@HiltViewModel
class AGInviteViewModel @Inject constructor(
    private val inviteRepository: AGInviteRepository,
) : BaseNetViewModel() {

    val inviteInfo: MutableState<InviteInfoData?> = mutableStateOf<InviteInfoData?>(null)
    val isLoading: MutableState<Boolean> = mutableStateOf(false)

    fun fetchInviteInfo(onSuccess: (() -> Unit)? = null) {
        // Logged-out calls return here without touching isLoading, and onSuccess is never invoked.
        if (!AGV2UserUtils.isLogin()) return
        isLoading.value = true
        launchNetRequest(
            request = { inviteRepository.getInviteInfo() },
            onSuccess = {
                handleInviteInfoSuccess(onSuccess, it)
            },
            onError = { code, message -> handleInviteInfoError(code, message) }
        )
    }

    fun bindInviteCode(
        code: String,
        onSuccess: (String?) -> Unit,
        onError: (String) -> Unit,
    ) {
        // Empty or whitespace-only codes fail locally with the string resource, and no request is
        // made.
        if (code.isBlank()) {
            onError(AGBase.mContext.getString(R.string.please_input_invite_code))
            return
        }
        isLoading.value = true
        // Inside the onError lambda, code is the numeric error code, which shadows the invite-code
        // parameter.
        launchNetRequest(
            request = { inviteRepository.bindInvite(code) },
            onSuccess = {
                handleBindSuccess(onSuccess, it)
            },
            onError = { code, message -> handleBindError(onError, code, message) }
        )
    }

    private fun handleInviteInfoSuccess(
        onSuccess: (() -> Unit)?,
        it: NetResponse
    ) {
        isLoading.value = false
        it as NetDataResponse<InviteInfoData>
        inviteInfo.value = it.data
        onSuccess?.invoke()
    }

    private fun handleBindSuccess(
        onSuccess: (String?) -> Unit,
        it: NetResponse
    ) {
        isLoading.value = false
        // When logged in, fetchInviteInfo sets isLoading back to true, so the flag stays on until
        // the refresh finishes. onSuccess receives the response's message, not its data.
        fetchInviteInfo()
        onSuccess.invoke((it as NetDataResponse<InviteBindResult>).message)
    }

    /**
     * inviteInfo keeps its previous value. The failure goes to the base class's onNetRequestErr
     * rather than to a caller callback.
     */
    private fun handleInviteInfoError(code: Int, message: String) {
        isLoading.value = false
        onNetRequestErr(code, message)
    }

    private fun handleBindError(
        onError: (String) -> Unit,
        code: Int,
        message: String
    ) {
        isLoading.value = false
        onError(message)
    }
}
