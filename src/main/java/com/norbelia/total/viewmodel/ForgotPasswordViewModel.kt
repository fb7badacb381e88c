/*
 * Backs a password-reset screen: it keeps the chosen area code as Compose state, runs a one-second
 * countdown, and sends two requests through launchNetRequest from BaseNetViewModel. One request
 * asks for a verification code, and the other submits that code with the new password. getSms
 * wraps sendCodePriorityWeChat with forceSms set to false. sendCodePriorityWeChat turns the
 * response into the channel name "wechat_mp" or "sms". A failed reset shows its message as a
 * toast.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.SendVerifyCodeData
import com.norbelia.total.country.Country
import com.norbelia.total.country.CountryPickerFragment
import com.norbelia.total.country.PickCountryCallback
import com.norbelia.total.interfacee.net.AccountAndSafeApi
import com.norbelia.total.repository.AGBottomRepository
import unnamed.ToastUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

@HiltViewModel
class ForgotPasswordViewModel @Inject constructor(
    private val accountAndSafeApi: AccountAndSafeApi,
    private val mRepository: AGBottomRepository,
) :
    BaseNetViewModel() {

    /**
     * Starts as "86" and changes only when checkoutAreaCode gets a pick whose code is non-zero.
     */
    val areaCode = mutableStateOf("86")

    fun checkoutAreaCode(activity: FragmentActivity) {
        CountryPickerFragment.newInstance(object : PickCountryCallback {
            override fun onPick(country: Country) {
                // A country code of 0 is ignored, so the previous area code stays.
                if (country.code != 0) this@ForgotPasswordViewModel.areaCode.value =
                    country.code.toString()
            }
        }).show(activity.supportFragmentManager, "country")
    }

    // Counts down from total to 0, one step per second
    fun countDownCoroutines(
        total: Int,
        onTick: (Int) -> Unit,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null
    ) = flow {
        // Emits total+1 values and waits after each one, including 0. With total 3 it ticks 3, 2,
        // 1, 0, and onFinish comes about four seconds after the start.
        for (i in total downTo 0) {
            emit(i)
            delay(1000L)
        }
    }.flowOn(Dispatchers.IO)
        .onStart {
            // Runs when viewModelScope starts collecting, before the first tick. onFinish is
            // skipped if the returned Job or the scope is cancelled.
            onStart?.invoke()
        }.onCompletion { cause ->
            if (cause !is CancellationException) onFinish?.invoke()
        }.catch {
        }.onEach {
            // Comes after flowOn, so onTick runs in viewModelScope's context, not on the IO
            // dispatcher.
            onTick(it)
        }.launchIn(viewModelScope)

    fun forgetPassword(
        code: String,
        password: String,
        onSuccess: () -> Unit
    ) {
        // The body sends only the keys "code" and "password"; the phone number is not part of it.
        launchNetRequest(
            request = {
                accountAndSafeApi.forgetPassword(
                    mapOf(
                        "code" to code,
                        "password" to password
                    )
                )
            },
            onSuccess = { onForgetPasswordSuccess(onSuccess, it) },
            onError = { code, msg -> onForgetPasswordError(code, msg) }
        )
    }

    fun getSms(
        phone: String,
        areaCode: String,
        channel: String,
        onSuccess: () -> Unit
    ) {
        // Callers learn only that sending succeeded, not which channel was used.
        sendCodePriorityWeChat(phone, areaCode, channel, forceSms = false) { result ->
            onSmsSuccess(onSuccess, result)
        }
    }

    fun sendCodePriorityWeChat(
        phone: String,
        areaCode: String,
        channel: String,
        forceSms: Boolean = false,
        onSuccess: (String) -> Unit
    ) {
        // forceSms goes to the repository unchanged; this request passes no onError.
        launchNetRequest(
            request = { mRepository.getSms(phone, areaCode, channel, forceSms) },
            onSuccess = { onSendCodeSuccess(onSuccess, it) }
        )
    }

    private fun onForgetPasswordError(code: Int, msg: String) {
        // Only the message is shown; the error code is not used.
        ToastUtils.show(msg)
    }

    private fun onForgetPasswordSuccess(
        onSuccess: () -> Unit,
        response: NetResponse
    ) {
        onSuccess.invoke()
    }

    private fun onSmsSuccess(
        onSuccess: () -> Unit,
        result: String // 返回"sms" 或 "wechat_mp"
    ) {
        onSuccess.invoke()
    }

    private fun onSendCodeSuccess(
        onSuccess: (String) -> Unit,
        response: NetDataResponse<SendVerifyCodeData>
    ) {
        // A null data or an isWechatMp that is not true gives "sms".
        val channel = if (response.data?.isWechatMp == true) "wechat_mp" else "sms"
        onSuccess.invoke(channel)
    }
}
