/*
 * Drives an email-change screen through three StateFlows: the stored login params, a modification
 * state and a resend countdown. sendEmailCode requests a code tagged "modify_email". On success
 * the state moves to CodeSent and the countdown starts; on failure the server message is toasted
 * and the state returns to Idle. modifyEmail then posts the email and code, moving through Loading
 * to Success, or back to Idle on error.
 */
package com.norbelia.total.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.norbelia.total.bean.LoginParam
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.interfacee.net.AGBottomApi
import com.norbelia.total.interfacee.net.AGUserApi
import com.norbelia.total.interfacee.net.AccountAndSafeApi
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject
import unnamed.ToastUtils

@HiltViewModel
class AGModifyEmailViewModel @Inject constructor(
    private val application: Application,
    private val mRepository: AccountAndSafeApi,
    private val mBottomRepository: AGBottomApi,
    private val userApi: AGUserApi,
) : BaseNetViewModel() {

    /**
     * Both the send-code and modify flows write this state, so whichever callback runs last
     * decides what the screen sees; it starts at Idle.
     */
    private val _modificationState = MutableStateFlow<ModificationState>(ModificationState.Idle)
    val modificationState: StateFlow<ModificationState> = _modificationState

    private val _userInfo = MutableStateFlow<LoginParam?>(null)
    val userInfo: StateFlow<LoginParam?> = _userInfo

    private val _countdown = MutableStateFlow(0)
    val countdown: StateFlow<Int> = _countdown

    init {
        getUserInfo()
    }

    private fun getUserInfo() {
        // Read only once, from init; nothing here refreshes it afterwards.
        _userInfo.value = AGV2UserUtils.getLoginParams()
    }

    // Counts down from 60 seconds before a new code may be requested
    private fun startCountdown() {
        viewModelScope.launch {
            _countdown.value = 60
            // Each pass waits about a second before decrementing, so observers see 60, 59, … 0;
            // the coroutine is tied to viewModelScope.
            while (_countdown.value > 0) {
                delay(1000)
                _countdown.value--
            }
        }
    }

    fun modifyEmail(email: String, code: String) {
        // Loading is set inside the request block, just before the API call, and is replaced by
        // Success or Idle from the callbacks.
        launchNetRequest(request = {
            _modificationState.value = ModificationState.Loading
            val params = mapOf("email" to email, "code" to code)
            mRepository.modifyEmail(params)
        }, onSuccess = { response ->
            onModifyEmailSuccess(response)
        }, onError = { code, msg ->
            onModifyEmailError(code, msg)
        })
    }

    fun sendEmailCode(email: String) {
        // Unlike modifyEmail, this sets no Loading state, so the state stays as it was until a
        // callback runs.
        launchNetRequest(request = {
            userApi.sendEmailCode(email, "modify_email")
        }, onSuccess = { response ->
            onSendCodeSuccess(response)
        }, onError = { code, msg ->
            onSendCodeError(code, msg)
        })
    }

    private fun onSendCodeSuccess(response: NetResponse) {
        _modificationState.value = ModificationState.CodeSent
        startCountdown()
    }

    private fun onSendCodeError(code: Int, msg: String) {
        ToastUtils.showText(msg)
        resetModificationState()
    }

    private fun onModifyEmailSuccess(response: NetResponse) {
        _modificationState.value = ModificationState.Success
    }

    private fun onModifyEmailError(code: Int, msg: String) {
        // Returns the state to Idle; the error code and message are not used.
        resetModificationState()
    }

    fun resetModificationState() {
        _modificationState.value = ModificationState.Idle
    }
}
