/*
 * Handles email and phone account actions (verification codes, registration, email binding,
 * password reset, email login) plus a countdown timer for the UI. Each public action gives a
 * repository call to launchNetRequest, inherited from BaseNetViewModel, together with lambdas that
 * forward to private helpers. Those helpers call the caller's callbacks, and the error helpers
 * pass on only the message. Email login also keeps state: its request stores the token and caches
 * the profile before returning, and its success helper then reads that cached profile back.
 * countDownCoroutines returns its Job so the caller can cancel it.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.bean.V2LoginData
import com.norbelia.total.repository.AGUserRepository
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class AGLoginEmailViewModel @Inject constructor(
    private val userRepository: AGUserRepository
) : BaseNetViewModel() {
    // Logs in, stores the token and then caches the user's profile; profile errors are only logged.
    private suspend fun loginByEmailRequest(email: String, password: String): NetDataResponse<V2LoginData> {
        // The raw login response is returned unchanged in every case, so launchNetRequest sees the
        // same result whether or not the profile step ran.
        val response = userRepository.loginByEmail(email, password)
        // Only code 20000 with non-null data leads to storing the token and fetching the profile;
        // any other response leaves the token and cached profile as they were.
        if (response.code == 20000 && response.data != null) {
            // Stored before userInfo() is called, so anything that reads TokenManager during that
            // call already sees the new token.
            TokenManager.setToken(response.data.token)
            // A failure here does not fail the login: the response is still returned, and
            // onLoginSuccess may then find no cached profile.
            try {
                val userInfoResponse = userRepository.userInfo()
                if (userInfoResponse.code == 20000 && userInfoResponse.data != null) {
                    AGV2UserUtils.saveLoginParams(userInfoResponse.data)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        return response
    }

    private fun sendEmailCodeSuccess(
        onSuccess: () -> Unit,
        res: NetResponse
    ) {
        onSuccess()
    }

    private fun sendEmailCodeError(
        onError: (String) -> Unit,
        code: Int,
        msg: String) {
        // The numeric code is dropped; the caller only ever receives the message text.
        onError(msg)
    }

    fun sendEmailCode(
        email: String,
        type: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // The type string goes to the repository as given; this class neither checks nor
        // interprets it.
        launchNetRequest(
            request = {
                userRepository.sendEmailCode(
                    email,
                    type
                )
            },
            onSuccess = {
                sendEmailCodeSuccess(
                    onSuccess,
                    it
                )
            },
            onError = { code, msg ->
                sendEmailCodeError(
                    onError,
                    code,
                    msg
                )
            }
        )
    }

    private fun registerByEmailSuccess(
        onSuccess: () -> Unit,
        res: NetResponse
    ) {
        onSuccess()
    }

    private fun registerByEmailError(onError: (String) -> Unit, code: Int, msg: String) {
        onError(msg)
    }

    fun registerByEmail(
        email: String,
        password: String,
        code: String,
        inviteCode: String = "",
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // An omitted inviteCode is sent as an empty string rather than left out.
        launchNetRequest(
            request = {
                userRepository.registerByEmail(
                    email,
                    password,
                    code,
                    inviteCode
                )
            },
            onSuccess = {
                registerByEmailSuccess(
                    onSuccess,
                    it
                )
            },
            onError = { code, msg ->
                registerByEmailError(
                    onError,
                    code,
                    msg
                )
            }
        )
    }

    private fun registerByPhoneSuccess(onSuccess: () -> Unit, res: NetResponse) {
        onSuccess()
    }

    private fun registerByPhoneError(onError: (String) -> Unit, code: Int, msg: String) {
        onError(msg)
    }

    fun registerByPhone(
        phone: String,
        password: String,
        code: String,
        areaCode: String = "86",
        inviteCode: String = "",
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // areaCode is used only on this path; if the caller omits it, "86" is sent.
        launchNetRequest(
            request = {
                userRepository.registerByPhone(
                    phone,
                    password,
                    code,
                    areaCode,
                    inviteCode
                )
            },
            onSuccess = {
                registerByPhoneSuccess(
                    onSuccess,
                    it
                )
            },
            onError = { code, msg ->
                registerByPhoneError(
                    onError,
                    code,
                    msg
                )
            }
        )
    }

    fun register(
        account: String,
        password: String,
        code: String,
        areaCode: String = "86",
        inviteCode: String = "",
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        if (account.contains("@")) {
            registerByEmail(
                account,
                password,
                code,
                inviteCode,
                onSuccess,
                onError
            )
            // Without this return, an email account would also be sent to registerByPhone.
            return
        }
        registerByPhone(
            account,
            password,
            code,
            areaCode,
            inviteCode,
            onSuccess,
            onError
        )
    }

    private fun bindEmailSuccess(
        onSuccess: () -> Unit,
        res: NetResponse
    ) {
        onSuccess()
    }

    private fun bindEmailError(onError: (String) -> Unit, code: Int, msg: String) {
        onError(msg)
    }

    fun bindEmail(
        email: String,
        code: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Binding sends only the email and code; no token is set and no profile is refreshed here.
        launchNetRequest(
            request = {
                userRepository.bindEmail(
                    email,
                    code,
                )
            },
            onSuccess = {
                bindEmailSuccess(
                    onSuccess,
                    it
                )
            },
            onError = { code, msg ->
                bindEmailError(
                    onError,
                    code,
                    msg
                )
            }
        )

    }

    fun countDownCoroutines(
        total: Int, onTick: (Int) -> Unit, onFinish: () -> Unit
    ): Job {
        // Runs in viewModelScope, so the timer is cancelled when the view model is cleared, and
        // its callbacks run on the main thread.
        return viewModelScope.launch {
            // Ticks once per second from total down to 1, then finishes.
            for (i in total downTo 1) {
                // With total 3 this calls onTick(3), onTick(2) and onTick(1) one second apart,
                // then calls onFinish about three seconds after the start. If total is 0 or
                // negative, the loop is skipped and onFinish runs at once.
                onTick(i)
                delay(1000)
            }
            // Not reached if the Job is cancelled first, so a cancelled countdown never calls
            // onFinish.
            onFinish()
        }
    }

    fun loginByEmail(
        email: String,
        password: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Goes through loginByEmailRequest rather than the repository directly, so the profile is
        // already cached when onLoginSuccess runs.
        launchNetRequest(
            request = {
                loginByEmailRequest(
                    email,
                    password
                )
            },
            onSuccess = {
                onLoginSuccess(
                    onSuccess,
                    it
                )
            },
            onError = { code, msg ->
                loginByEmailError(
                    onError,
                    code,
                    msg
                )
            }
        )
    }

    private fun loginByEmailError(onError: (String) -> Unit, code: Int, msg: String) {
        onError(msg)
    }

    private fun onLoginSuccess(
        onSuccess: () -> Unit,
        res: NetDataResponse<V2LoginData>
    ) {
        // Stores the same token that loginByEmailRequest stored earlier.
        TokenManager.setToken(res.data!!.token)
        // Reads the profile that loginByEmailRequest saved through saveLoginParams. If nothing was
        // cached, login listeners are not notified, but onSuccess is still called.
        val userInfo = AGV2UserUtils.getLoginParams()
        userInfo?.let {
            AGLoginManager.notifyLoginSuccess(it)
        }
        onSuccess()
    }

    private fun forgetPasswordSuccess(
        onSuccess: () -> Unit,
        res: NetResponse
    ) {
        onSuccess()
    }

    private fun forgetPasswordError(onError: (String) -> Unit, code: Int, msg: String) {
        onError(msg)
    }

    fun forgetPasswordByEmail(
        email: String,
        password: String,
        code: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // The new password and the verification code travel in one request; nothing is cached
        // locally afterwards.
        launchNetRequest(
            request = {
                userRepository.forgetPasswordByEmail(
                    email,
                    password,
                    code
                )
            },
            onSuccess = {
                forgetPasswordSuccess(
                    onSuccess,
                    it
                )
            },
            onError = { code, msg ->
                forgetPasswordError(
                    onError,
                    code,
                    msg
                )
            }
        )
    }
}
