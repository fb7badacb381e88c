/*
 * Drives the app's sign-in screens: email and phone registration, verification codes by email, SMS
 * or WeChat official account, code and password login, WeChat scan sessions, password reset, phone
 * binding, area-code picking and a countdown. Most public methods log a start event, hand a
 * repository call to launchNetRequest from the base class, and route the result to a private
 * handle or notify helper. Those helpers log the outcome and call the caller's lambda. Login state
 * is held in the observable mIsLogin, updated by the login helpers and by a callback that is
 * registered with AGLoginManager in init and removed in onCleared.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.ListMobileCountry
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.bean.MobileCountry
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.SendVerifyCodeData
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.bean.V2LoginData
import com.norbelia.total.bean.WeChatScanCheckData
import com.norbelia.total.bean.WeChatScanCreateData
import com.norbelia.total.country.Country
import com.norbelia.total.country.CountryPickerFragment
import com.norbelia.total.country.PickCountryCallback
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.repository.AGBottomRepository
import com.norbelia.total.tracker.AppTracker
import com.norbelia.total.utils.AGFileUtils
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGLoginUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.JsonUtils
import com.norbelia.total.utils.PackageMappingUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext
import java.io.IOException
import javax.inject.Inject
import org.json.JSONException

/**
 * Hilt supplies the repository behind every auth request launched here; syncUserInfoAfterToken and
 * the login request lambdas also call BaseApi directly.
 */
@HiltViewModel
class AGLoginViewModel @Inject constructor(
    val mRepository: AGBottomRepository,
) : BaseNetViewModel() {
    private fun notifyBindPhoneSuccess(
        onSuccess: () -> Unit,
        response: NetResponse,
    ) {
        // The response is not read; a successful bind passes nothing on to the caller.
        onSuccess()
    }

    private fun notifyCreateWechatScanSuccess(
        onSuccess: (WeChatScanCreateData?) -> Unit,
        response: NetDataResponse<WeChatScanCreateData>,
    ) {
        // data may be null, and it reaches the caller unchanged.
        onSuccess(response.data)
    }

    private fun reportBindPhoneError(
        onError: ((Int, String) -> Unit)?,
        viewModel: AGLoginViewModel,
        code: Int,
        msg: String,
    ) {
        // Every error helper has this shape: a non-null caller lambda takes over the error
        // entirely, and the base class's onNetRequestErr runs only when the caller passed null.
        // The viewModel argument is always the calling instance.
        if (onError != null) {
            onError(code, msg)
        } else {
            viewModel.onNetRequestErr(code, msg)
        }
    }

    private fun handleForgetPasswordSuccess(
        onSuccess: () -> Unit,
        response: NetResponse,
    ) {
        AppTracker.trackAuthEvent("forget_password_success", "email")
        onSuccess()
    }

    private fun handleForgetPasswordError(
        onError: ((Int, String) -> Unit)?,
        viewModel: AGLoginViewModel,
        code: Int,
        msg: String,
    ) {
        // Failure events carry the server code and message so failed resets can be told apart in
        // tracking.
        AppTracker.trackAuthEvent(
            "forget_password_fail",
            "email",
            mapOf("code" to code, "msg" to msg),
        )
        if (onError != null) {
            onError(code, msg)
        } else {
            viewModel.onNetRequestErr(code, msg)
        }
    }

    private fun handleLoginPasswordSuccess(
        viewModel: AGLoginViewModel,
        onSuccess: () -> Unit,
        response: NetDataResponse<V2LoginData>,
    ) {
        // The token is stored here even though loginByPwd's request lambda already set it before
        // fetching user info.
        TokenManager.setToken(response.data!!.token)
        // getLoginParams returns what loginByPwd saved. If nothing is stored, for example because
        // the user-info request failed, notifyLoginSuccess is skipped, but the state below still
        // becomes logged in.
        AGV2UserUtils.getLoginParams()?.let { userInfo ->
            AGLoginManager.notifyLoginSuccess(userInfo)
        }
        // Sets mIsLogin directly instead of relying on globalLoginCallback, so the UI flips even
        // when the notification is skipped.
        viewModel.updateLoginState(true)
        AppTracker.trackAuthEvent("login_success", "password")
        onSuccess()
    }

    private fun handleLoginPasswordError(
        onError: ((Int, String) -> Unit)?,
        viewModel: AGLoginViewModel,
        code: Int,
        msg: String,
    ) {
        AppTracker.trackAuthEvent(
            "login_fail",
            "password",
            mapOf("code" to code, "msg" to msg),
        )
        if (onError != null) {
            onError(code, msg)
        } else {
            viewModel.onNetRequestErr(code, msg)
        }
    }

    private fun handleLoginSmsSuccess(
        syncUserInfo: Boolean,
        viewModel: AGLoginViewModel,
        onSuccess: () -> Unit,
        response: NetDataResponse<V2LoginData>,
    ) {
        TokenManager.setToken(response.data!!.token)
        // This runs only when syncUserInfo is true; with false, login never fetched user info, so
        // there are no fresh params to announce.
        if (syncUserInfo) {
            AGV2UserUtils.getLoginParams()?.let { userInfo ->
                AGLoginManager.notifyLoginSuccess(userInfo)
            }
        }
        viewModel.updateLoginState(true)
        AppTracker.trackAuthEvent("login_success", "sms_code")
        onSuccess()
    }

    private fun handleLoginSmsError(
        onError: ((Int, String) -> Unit)?,
        viewModel: AGLoginViewModel,
        code: Int,
        msg: String,
    ) {
        AppTracker.trackAuthEvent(
            "login_fail",
            "sms_code",
            mapOf("code" to code, "msg" to msg),
        )
        if (onError != null) {
            onError(code, msg)
        } else {
            viewModel.onNetRequestErr(code, msg)
        }
    }

    private fun handleRegisterEmailSuccess(
        onSuccess: () -> Unit,
        response: NetResponse,
    ) {
        AppTracker.trackAuthEvent("register_success", "email")
        onSuccess()
    }

    private fun handleRegisterEmailError(
        onError: ((Int, String) -> Unit)?,
        viewModel: AGLoginViewModel,
        code: Int,
        msg: String,
    ) {
        AppTracker.trackAuthEvent(
            "register_fail",
            "email",
            mapOf("code" to code, "msg" to msg),
        )
        if (onError != null) {
            onError(code, msg)
        } else {
            viewModel.onNetRequestErr(code, msg)
        }
    }

    private fun handleRegisterPhoneSuccess(
        onSuccess: () -> Unit,
        response: NetResponse,
    ) {
        AppTracker.trackAuthEvent("register_success", "phone")
        onSuccess()
    }

    private fun handleRegisterPhoneError(
        onError: ((Int, String) -> Unit)?,
        viewModel: AGLoginViewModel,
        code: Int,
        msg: String,
    ) {
        AppTracker.trackAuthEvent(
            "register_fail",
            "phone",
            mapOf("code" to code, "msg" to msg),
        )
        if (onError != null) {
            onError(code, msg)
        } else {
            viewModel.onNetRequestErr(code, msg)
        }
    }

    private fun handleSendEmailCodeSuccess(
        type: String,
        onSuccess: () -> Unit,
        response: NetResponse,
    ) {
        AppTracker.trackAuthEvent("send_email_code_success", "email", mapOf("type" to type))
        onSuccess()
    }

    private fun handleSendEmailCodeError(
        type: String,
        onError: ((Int, String) -> Unit)?,
        viewModel: AGLoginViewModel,
        code: Int,
        msg: String,
    ) {
        // The type (for example "register") is included so failures can be grouped by purpose.
        AppTracker.trackAuthEvent(
            "send_email_code_fail",
            "email",
            mapOf("type" to type, "code" to code, "msg" to msg),
        )
        if (onError != null) {
            onError(code, msg)
        } else {
            viewModel.onNetRequestErr(code, msg)
        }
    }

    private fun handleSendWechatMpCodeSuccess(
        channel: String,
        onSuccess: () -> Unit,
        response: NetDataResponse<SendVerifyCodeData>,
    ) {
        AppTracker.trackAuthEvent("send_wechat_mp_code_success", "wechat_mp", mapOf("channel" to channel))
        onSuccess()
    }

    private fun handleSendWechatMpCodeError(
        channel: String,
        onError: ((Int, String) -> Unit)?,
        viewModel: AGLoginViewModel,
        code: Int,
        msg: String,
    ) {
        AppTracker.trackAuthEvent(
            "send_wechat_mp_code_fail",
            "wechat_mp",
            mapOf("channel" to channel, "code" to code, "msg" to msg),
        )
        if (onError != null) {
            onError(code, msg)
        } else {
            viewModel.onNetRequestErr(code, msg)
        }
    }

    private fun handleSendSmsSuccess(
        channel: String,
        onSuccess: (String, String) -> Unit,
        response: NetDataResponse<SendVerifyCodeData>,
    ) {
        // The server picks the route. isWechatMp true means the code went to the WeChat official
        // account; false or null data falls back to "sms". For example, data.isWechatMp = true
        // gives "wechat_mp".
        val deliveryChannel = if (response.data?.isWechatMp == true) "wechat_mp" else "sms"
        AppTracker.trackAuthEvent(
            "send_sms_success",
            deliveryChannel,
            mapOf("channel" to channel, "delivery_channel" to deliveryChannel),
        )
        // The caller gets the actual route and the server message, so it can tell the user where
        // the code was sent.
        onSuccess(deliveryChannel, response.message)
    }

    private fun handleSendSmsError(
        channel: String,
        type: String,
        onError: ((Int, String) -> Unit)?,
        viewModel: AGLoginViewModel,
        code: Int,
        msg: String,
    ) {
        // type is the event channel chosen by sendPhoneCodePriorityWeChat ("sms" or
        // "wechat_mp_priority"), so a failure is tracked under the same label as its start event.
        AppTracker.trackAuthEvent(
            "send_sms_fail",
            type,
            mapOf("channel" to channel, "code" to code, "msg" to msg),
        )
        if (onError != null) {
            onError(code, msg)
        } else {
            viewModel.onNetRequestErr(code, msg)
        }
    }


    // 当前是否已登录
    val mIsLogin = mutableStateOf(AGV2UserUtils.isLogin())



    // 全局登录回调，登录成功或失败后同步登录状态
    private val globalLoginCallback = object : LoginCallback {
        // Any login reported through AGLoginManager marks this ViewModel as logged in, including
        // logins started by other code.
        override fun onSuccess(userInfo: AGV2UserInfo) {
            updateLoginState(true)
        }

        // A failure does not force a logged-out state; it re-reads the stored state, so an
        // existing session stays shown as logged in.
        override fun onFailure(status: LoginFailedStatus) {
            updateLoginState(AGV2UserUtils.isLogin())
        }
    }

    // 当前选择的区号
    val areaCode = mutableStateOf("86")

    /**
     * This block must stay below the globalLoginCallback property. Initializers run in source
     * order, so an earlier init would register the field before it is assigned.
     */
    init {
        // Re-reads the same stored state that mIsLogin was created from.
        updateLoginState(AGV2UserUtils.isLogin())
        //注册全局登录回调
        AGLoginManager.addLoginCallback(globalLoginCallback)
    }

    /**
     * Copies the stored login state into mIsLogin on demand, without waiting for a callback.
     */
    fun refreshLoginState() {
        updateLoginState(AGV2UserUtils.isLogin())
    }

    /**
     * appKey defaults to PackageMappingUtils.getAppKey(), evaluated anew on each call.
     */
    fun createWechatScanSession(
        appKey: String = PackageMappingUtils.getAppKey(),
        onSuccess: (WeChatScanCreateData?) -> Unit,
        onError: ((Int, String) -> Unit)? = null,
    ) {
        launchNetRequest(
            request = {
                mRepository.createWechatScanSession(appKey)
            },
            onSuccess = { response ->
                notifyCreateWechatScanSuccess(onSuccess, response)
            },
            onError = { code, msg ->
                if (onError != null) {
                    onError(code, msg)
                } else {
                    onNetRequestErr(code, msg)
                }
            },
        )
    }

    /**
     * This suspends in the caller's scope. Codes 20000 and 200 both count as success. Any other
     * code and any exception both return null, so a poller cannot tell a failed request from an
     * unsuccessful check.
     */
    suspend fun checkWechatScanSession(sceneId: String): WeChatScanCheckData? {
        return try {
            val response = mRepository.checkWechatScanSession(sceneId)
            if (response.code == 20000 || response.code == 200) response.data else null
        } catch (_: Exception) {
            null
        }
    }

    suspend fun verifyWechatScanCode(
        sceneId: String,
        code: String,
    ): WeChatScanCheckData? {
        // Uses the same success codes and null-on-anything-else rule as checkWechatScanSession.
        return try {
            val response = mRepository.verifyWechatScanCode(sceneId = sceneId, code = code)
            if (response.code == 20000 || response.code == 200) response.data else null
        } catch (_: Exception) {
            null
        }
    }

    fun loginWechat(
        context: Context,
        onLoginSuccess: (() -> Unit)? = null,
    ) {
        // Delegates entirely to AGLoginUtils; this ViewModel's state is only updated if a login
        // callback later fires.
        AGLoginUtils.loginWechat(context, onLoginSuccess)
    }

    fun initCountry(context: Context) {
        // Only IOException and JSONException are caught and printed, which leaves Country
        // unloaded. Other exceptions propagate to the caller.
        try {
            Country.load(context)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun releaseCountry() {
        // Pairs with initCountry.
        Country.destroy()
    }

    fun checkoutAreaCode(activity: FragmentActivity) {
        CountryPickerFragment.newInstance(object : PickCountryCallback {
            override fun onPick(country: Country) {
                // A country with code 0 is ignored, so areaCode keeps its previous value. Picking
                // a country with code 44 sets areaCode to "44".
                if (country.code != 0) {
                    areaCode.value = country.code.toString()
                }
            }
        }).show(activity.supportFragmentManager, "country")
    }


    fun registerByEmail(
        email: String,
        pass: String,
        code: String,
        inviteCode: String = "",
        onSuccess: () -> Unit,
        onError: ((Int, String) -> Unit)? = null,
    ) {
        // The start event is logged before the request is launched, so every attempt is counted
        // whatever its outcome.
        AppTracker.trackAuthEvent("register_start", "email")
        launchNetRequest(
            request = {
                mRepository.registerByEmail(email, pass, code, inviteCode)
            },
            onSuccess = { response ->
                handleRegisterEmailSuccess(onSuccess, response)
            },
            onError = { code, msg ->
                handleRegisterEmailError(onError, this, code, msg)
            },
        )
    }

    fun registerByPhone(
        phone: String,
        pass: String,
        code: String,
        areaCode: String,
        inviteCode: String = "",
        onSuccess: () -> Unit,
        onError: ((Int, String) -> Unit)? = null,
    ) {
        AppTracker.trackAuthEvent("register_start", "phone")
        // Uses the areaCode argument, not the areaCode state field, so callers must pass the
        // picker's current value themselves.
        launchNetRequest(
            request = {
                mRepository.registerByPhone(
                    phone = phone,
                    password = pass,
                    code = code,
                    areaCode = areaCode,
                    inviteCode = inviteCode,
                )
            },
            onSuccess = { response ->
                handleRegisterPhoneSuccess(onSuccess, response)
            },
            onError = { code, msg ->
                handleRegisterPhoneError(onError, this, code, msg)
            },
        )
    }

    fun register(
        account: String,
        pass: String,
        code: String,
        areaCode: String = "86",
        inviteCode: String = "",
        onSuccess: () -> Unit,
        onError: ((Int, String) -> Unit)? = null,
    ) {
        if (account.contains("@")) {
            registerByEmail(
                email = account,
                pass = pass,
                code = code,
                inviteCode = inviteCode,
                onSuccess = onSuccess,
                onError = onError,
            )
        } else {
            registerByPhone(
                phone = account,
                pass = pass,
                code = code,
                areaCode = areaCode,
                inviteCode = inviteCode,
                onSuccess = onSuccess,
                onError = onError,
            )
        }
    }

    fun sendEmailCode(
        email: String,
        type: String = "register",
        onSuccess: () -> Unit,
        onError: ((Int, String) -> Unit)? = null,
    ) {
        AppTracker.trackAuthEvent("send_email_code_start", "email", mapOf("type" to type))
        launchNetRequest(
            request = {
                mRepository.sendEmailCode(email, type)
            },
            onSuccess = { response ->
                handleSendEmailCodeSuccess(type, onSuccess, response)
            },
            onError = { code, msg ->
                handleSendEmailCodeError(type, onError, this, code, msg)
            },
        )
    }

    fun sendVerifyCode(
        account: String,
        areaCode: String = "86",
        type: String = "register",
        onSuccess: () -> Unit,
        onError: ((Int, String) -> Unit)? = null,
    ) {
        // Uses the same "@" split as register. On the phone path, type is passed as getSms's
        // channel, so "register" reaches the repository as the channel, and forceSms stays false.
        if (account.contains("@")) {
            sendEmailCode(account, type, onSuccess, onError)
        } else {
            getSms(account, areaCode, type, onSuccess, onError)
        }
    }

    fun sendWechatMpCode(
        phone: String,
        areaCode: String = "86",
        channel: String = "login",
        onSuccess: () -> Unit,
        onError: ((Int, String) -> Unit)? = null,
    ) {
        // Unlike sendPhoneCodePriorityWeChat, this always targets the official account, and it
        // ignores the response data.
        AppTracker.trackAuthEvent("send_wechat_mp_code_start", "wechat_mp", mapOf("channel" to channel))
        launchNetRequest(
            request = {
                mRepository.sendWechatMpCode(phone, areaCode, channel)
            },
            onSuccess = { response ->
                handleSendWechatMpCodeSuccess(channel, onSuccess, response)
            },
            onError = { code, msg ->
                handleSendWechatMpCodeError(channel, onError, this, code, msg)
            },
        )
    }

    // 发送手机验证码（不强制短信），成功时忽略实际发送通道和提示信息。
    fun getSms(
        phone: String,
        areaCode: String,
        channel: String,
        callBack: () -> Unit, onError: ((Int, String) -> Unit)?,
    ) {
        // Delegates with forceSms false, so the server may deliver by the WeChat official account.
        // The route and message are dropped before callBack runs.
        sendPhoneCodePriorityWeChat(
            phone = phone,
            areaCode = areaCode,
            channel = channel,
            forceSms = false,
            onSuccess = { _, _ -> callBack() },
            onError = onError,
        )
    }

    // 优先通过公众号发送验证码，forceSms 为 true 时强制走短信。
    fun sendPhoneCodePriorityWeChat(
        phone: String,
        areaCode: String,
        channel: String,
        forceSms: Boolean = false,
        onSuccess: (String, String) -> Unit,
        onError: ((Int, String) -> Unit)? = null,
    ) {
        // The label records the requested route for the start event and is reused for the failure
        // event. The real route is only known from the response.
        val eventChannel = if (forceSms) "sms" else "wechat_mp_priority"
        AppTracker.trackAuthEvent(
            "send_sms_start",
            eventChannel,
            mapOf("channel" to channel, "force_sms" to forceSms),
        )
        launchNetRequest(
            request = {
                mRepository.getSms(
                    phone = phone,
                    areaCode = areaCode,
                    channel = channel,
                    forceSms = forceSms,
                )
            },
            onSuccess = { response ->
                handleSendSmsSuccess(channel, onSuccess, response)
            },
            onError = { code, msg ->
                handleSendSmsError(channel, eventChannel, onError, this, code, msg)
            },
        )
    }

    fun getSms(
        phone: String,
        areaCode: String,
        channel: String,
        callBack: () -> Unit,
    ) {
        // The explicit null selects the five-argument overload rather than this one, and sends
        // errors to onNetRequestErr.
        getSms(phone, areaCode, channel, callBack, null)
    }

    // 使用已有 token 拉取用户信息，成功后保存并通知登录成功
    suspend fun syncUserInfoAfterToken(token: String): AGV2UserInfo? {
        // An empty token skips setToken, and the user-info request then runs with whatever token
        // TokenManager already holds.
        if (token.isNotEmpty()) {
            TokenManager.setToken(token)
        }
        return try {
            // The request runs on Dispatchers.IO, so a caller on the main thread does not block.
            val userResp = withContext(Dispatchers.IO) {
                BaseApi.v2UserAPi.userInfo()
            }
            // Only 20000 counts as success here, unlike the scan checks, which also accept 200.
            if (userResp.code == 20000 && userResp.data != null) {
                // The user is saved before notifying, so anything that reads getLoginParams after
                // the notification sees the new user.
                AGV2UserUtils.saveLoginParams(userResp.data!!)
                AGLoginManager.notifyLoginSuccess(userResp.data!!)
                userResp.data
            } else {
                null
            }
        } catch (e: Exception) {
            // Every exception is printed and turned into null.
            e.printStackTrace()
            null
        }
    }

    fun login(
        phone: String,
        code: String,
        areaCode: String,
        inviteCode: String = "",
        onSuccess: () -> Unit,
        onError: ((Int, String) -> Unit)? = null,
        syncUserInfo: Boolean = true,
    ) {
        AppTracker.trackAuthEvent("login_start", "sms_code")
        launchNetRequest(
            request = {
                val response = mRepository.login(phone, code, areaCode, inviteCode)
                if (response.code == 20000 && response.data != null) {
                    TokenManager.setToken(response.data?.token)
                    if (syncUserInfo) {
                        // A failed user-info fetch is printed and swallowed. Login still succeeds,
                        // but handleLoginSmsSuccess then finds no fresh params to announce.
                        try {
                            val userRet = BaseApi.v2UserAPi.userInfo()
                            if (userRet.code == 20000 && userRet.data != null) {
                                AGV2UserUtils.saveLoginParams(userRet.data!!)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                response
            },
            onSuccess = { response ->
                handleLoginSmsSuccess(syncUserInfo, this, onSuccess, response)
            },
            onError = { code, msg ->
                handleLoginSmsError(onError, this, code, msg)
            },
        )
    }

    fun loginByPwd(
        phone: String,
        pass: String,
        areaCode: String,
        onSuccess: () -> Unit,
        onError: ((Int, String) -> Unit)? = null,
    ) {
        AppTracker.trackAuthEvent("login_start", "password")
        launchNetRequest(
            request = {
                val response = mRepository.loginByPwd(phone, pass, areaCode)
                if (response.code == 20000 && response.data != null) {
                    TokenManager.setToken(response.data?.token)
                    // loginByPwd always fetches user info, unlike login, where syncUserInfo can
                    // switch this off.
                    try {
                        val userRet = BaseApi.v2UserAPi.userInfo()
                        if (userRet.code == 20000 && userRet.data != null) {
                            AGV2UserUtils.saveLoginParams(userRet.data!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                response
            },
            onSuccess = { response ->
                handleLoginPasswordSuccess(this, onSuccess, response)
            },
            onError = { code, msg ->
                handleLoginPasswordError(onError, this, code, msg)
            },
        )
    }

    /**
     * 忘记密码
     */
    fun forgetPasswordByEmail(
        email: String,
        pass: String,
        code: String,
        onSuccess: () -> Unit,
        onError: ((Int, String) -> Unit)? = null,
    ) {
        AppTracker.trackAuthEvent("forget_password_start", "email")
        launchNetRequest(
            request = {
                mRepository.forgetPasswordByEmail(email, pass, code)
            },
            onSuccess = { response ->
                handleForgetPasswordSuccess(onSuccess, response)
            },
            onError = { errorCode, msg ->
                handleForgetPasswordError(onError, this, errorCode, msg)
            },
        )
    }

    /**
     * 绑定手机
     */
    fun bindPhone(
        phone: String,
        code: String,
        areaCode: String,
        onSuccess: () -> Unit,
        onError: ((Int, String) -> Unit)? = null,
    ) {
        launchNetRequest(
            request = {
                mRepository.bindPhone(phone, code, areaCode)
            },
            onSuccess = { response ->
                notifyBindPhoneSuccess(onSuccess, response)
            },
            onError = { errorCode, message ->
                reportBindPhoneError(onError, this, errorCode, message)
            },
        )
    }


    @Throws(IOException::class)
    fun getMobileCountryList(context: Context): ArrayList<MobileCountry> {
        val data =
            AGFileUtils.readLocalFile2Text(context, "local_country_00.json")
        // A null or empty file gives an empty list instead of a parse error.
        if (data.isNullOrEmpty()) return arrayListOf()
        val jsonInit: Gson = JsonUtils.getJsonInit()
        val bean = jsonInit.fromJson(data, ListMobileCountry::class.java)
        return bean.list
    }

    /**
     * The returned Job stops the countdown when cancelled. onCompletion still calls onFinish on
     * cancellation, including when viewModelScope is cleared. flowOn moves only emission and
     * delays to Dispatchers.Default, so onTick, onStart and onFinish run on viewModelScope's main
     * dispatcher.
     */
    fun countDownCoroutines(
        total: Int,
        onTick: (Int) -> Unit,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
    ): Job {
        return flow {
            // Counts from total down to 0 inclusive: total = 3 ticks 3, 2, 1, 0. A negative total
            // emits nothing, yet onStart and onFinish still run.
            for (i in total downTo 0) {
                emit(i)
                // The delay also follows the last value, so total = 3 finishes about four seconds
                // after start.
                delay(1000)
            }
        }
            .flowOn(Dispatchers.Default)
            .onStart { onStart?.invoke() }
            .onCompletion { onFinish?.invoke() }
            .onEach { onTick(it) }
            .launchIn(viewModelScope)
    }

    fun updateLoginState(isLoggedIn: Boolean) {
        // Every state change made by this class goes through here.
        mIsLogin.value = isLoggedIn
    }


    override fun onCleared() {
        super.onCleared()
        // Removes the callback added in init, so globalLoginCallback, which captures this
        // ViewModel, is no longer registered after clearing.
        AGLoginManager.removeLoginCallback(globalLoginCallback)
    }
}
