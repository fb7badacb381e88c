/*
 * Drives a phone-change screen through StateFlows for the modification state, the stored login
 * params, a resend countdown and the channel the last code went through. sendVerificationCode
 * checks the number's format locally, then asks the server whether the number is already
 * registered. Only an unregistered number leads to sendCode, whose success records the channel,
 * sets CodeSent and starts the 60-second countdown. modifyPhoneNumber then posts the phone and
 * code, ending in Success, or back at Idle on error.
 */
package com.norbelia.total.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.norbelia.total.R
import com.norbelia.total.bean.CheckPhoneExistResponse
import com.norbelia.total.bean.LoginParam
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.SendVerifyCodeData
import com.norbelia.total.interfacee.net.AGBottomApi
import com.norbelia.total.interfacee.net.AccountAndSafeApi
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.RegularUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject
import unnamed.ToastUtils

@HiltViewModel
class AGModifyPhoneViewModel @Inject constructor(
    private val application: Application,
    private val mRepository: AccountAndSafeApi,
    private val mBottomRepository: AGBottomApi,
) : BaseNetViewModel() {

    private val _modificationState = MutableStateFlow<ModificationState>(ModificationState.Idle)
    val modificationState: StateFlow<ModificationState> = _modificationState

    private val _userInfo = MutableStateFlow<LoginParam?>(null)
    val userInfo: StateFlow<LoginParam?> = _userInfo

    private val _countdown = MutableStateFlow(0)
    val countdown: StateFlow<Int> = _countdown

    /**
     * Holds "wechat_mp" or "sms" once a code has been sent, and stays empty until the first
     * successful send.
     */
    private val _lastDeliveryChannel = MutableStateFlow("")
    val lastDeliveryChannel: StateFlow<String> = _lastDeliveryChannel

    init {
        getUserInfo()
    }

    private fun getUserInfo() {
        _userInfo.value = AGV2UserUtils.getLoginParams()
    }

    // Counts down from 60 seconds before a new code may be requested
    private fun startCountdown() {
        viewModelScope.launch {
            _countdown.value = 60
            // Decrements once per second of delay until it reaches zero, so 60 becomes 0 after
            // about 60 seconds; the coroutine is tied to viewModelScope.
            while (_countdown.value > 0) {
                delay(1000)
                _countdown.value--
            }
        }
    }

    fun modifyPhoneNumber(phone: String, code: String) {
        launchNetRequest(request = {
            _modificationState.value = ModificationState.Loading
            val params = mapOf("phone" to phone, "code" to code)
            mRepository.modifyPhone(params)
        }, onSuccess = { response ->
            onModifyPhoneSuccess(response)
        }, onError = { code, msg ->
            onModifyPhoneError(code, msg)
        })
    }

    fun resetModificationState() {
        _modificationState.value = ModificationState.Idle
    }

    fun sendVerificationCode(phone: String, areaCode: String) {
        // A malformed number stops here: a toast is shown, no request is made and the state is
        // left untouched.
        if (!RegularUtils.validatePhone(phone)) {
            ToastUtils.showRes(R.string.please_input_correct_phone)
            return
        }

        // The Loading set here lasts through the follow-up sendCode request, which sets no state
        // of its own, until CodeSent, Error or Idle replaces it.
        launchNetRequest(request = {
            _modificationState.value = ModificationState.Loading
            mRepository.checkPhoneExist(phone)
        }, onSuccess = { response ->
            onPhoneCheckResult(phone, areaCode, response)
        }, onError = { code, msg ->
            onPhoneCheckError(code, msg)
        })
    }

    // A code is only sent when the new number is not registered yet
    private fun onPhoneCheckResult(
        phone: String,
        areaCode: String,
        response: NetDataResponse<CheckPhoneExistResponse>,
    ) {
        // This is a three-way check on a nullable Boolean. Missing data or a missing flag falls to
        // the null branch and also ends in an Error, so a code is sent only when the server
        // answers false.
        when (response.data?.exist) {
            false -> sendCode(phone, areaCode)
            true -> _modificationState.value =
                ModificationState.Error(R.string.phone_number_registered)

            null -> _modificationState.value = ModificationState.Error(R.string.phone_number_exists)
        }
    }

    private fun sendCode(phone: String, areaCode: String) {
        // Called only from onPhoneCheckResult once the number is known to be unregistered; the
        // "modify_phone" tag is sent along with the phone and area code.
        launchNetRequest(request = {
            mBottomRepository.getSms(phone, areaCode, "modify_phone")
        }, onSuccess = { response ->
            onSendCodeSuccess(response)
        }, onError = { code, msg ->
            onSendCodeError(code, msg)
        })
    }

    private fun onSendCodeSuccess(response: NetDataResponse<SendVerifyCodeData>) {
        // A missing data body counts as not WeChat: isWechatMp true gives "wechat_mp", while false
        // or null gives "sms".
        val wechatMp = response.data?.isWechatMp == true
        _lastDeliveryChannel.value = if (wechatMp) "wechat_mp" else "sms"
        _modificationState.value = ModificationState.CodeSent
        startCountdown()
    }

    private fun onSendCodeError(code: Int, msg: String) {
        // Send failures only reset the state to Idle; no message is toasted on this path.
        resetModificationState()
    }

    private fun onModifyPhoneSuccess(response: NetResponse) {
        _modificationState.value = ModificationState.Success
    }

    private fun onModifyPhoneError(code: Int, msg: String) {
        resetModificationState()
    }

    private fun onPhoneCheckError(code: Int, msg: String) {
        resetModificationState()
    }
}
