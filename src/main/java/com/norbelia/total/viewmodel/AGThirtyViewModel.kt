/*
 * Handles login, binding and unbinding of third-party accounts (WeChat by default) for a Compose
 * screen, sending each call through the repository with launchNetRequest and passing results back
 * through callbacks. Login shows a loading indicator on the given activity, records tracker
 * events, and then either stores the returned token or posts an unbound third-party record on
 * EventBus. Unbinding clears the WeChat fields in the saved login params. One-key login is
 * reported as unavailable: the init method sets the flag to false and the show method only
 * displays a failure message.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.BindAndLoginBean
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.bean.V2LoginData
import com.norbelia.total.repository.AGWechatRepository
import com.norbelia.total.tracker.AppTracker
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.LL
import unnamed.StringUtils
import unnamed.ToastUtils
import com.norbelia.total.utils.UmUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

@HiltViewModel
class AGThirtyViewModel @Inject constructor(
    val mRepository: AGWechatRepository,
) : BaseNetViewModel() {


    private val TAG = "AGThirtyViewModel"

    /**
     * Compose state that the UI reads to decide whether to offer one-key login; the code shown
     * here only ever sets it to false.
     */
    var isSupportOneKeyLogin: MutableState<Boolean> = mutableStateOf(false)

    fun loginOrGetInfo(
        activity: AGBaseActivity,
        loginType: String,
        weChatCode: String = "",
        qqOpenId: String = "",
        qqAccessToken: String = "",
        qqAppId: String = "",
        phoneToken: String = "",
        onLoginSuccess: (text: String) -> Unit,
        onLoginError: (() -> Unit)? = null,
    ) {
        // An empty loginType falls back to "wechat", so loginOrGetInfo(activity, "") tracks
        // "login_start" with "wechat" and sends "wechat" to the repository; unbind and bind use
        // the same fallback.
        var type = loginType
        if (StringUtils.isEmpty(loginType)) {
            type = "wechat"
        }

        // The loading indicator is shown before the request, and both the success and error
        // callbacks dismiss it.
        activity.showLoading()
        AppTracker.trackAuthEvent("login_start", type)

        launchNetRequest({
            // The key is read inside the request block, so it is fetched when the request runs
            // rather than when the call is made.
            val umKey = UmUtils.getUmKey()
            mRepository.loginOrGetInfo(
                type,
                weChatCode,
                qqOpenId,
                qqAccessToken,
                qqAppId,
                phoneToken,
                umKey
            )
        }, { response: NetDataResponse<BindAndLoginBean> ->
            activity.dismissLoading()
            val data = response.data
            LL.e(TAG, "data:$data")

            // The token branch and the thirdParty branch are checked separately: both run if both
            // are present, and if neither is present nothing more happens and onLoginError is not
            // called.
            if (null != data.token) {
                TokenManager.setToken(data.token!!)
                AppTracker.trackAuthEvent("login_success", type)
                onLoginSuccess(data.token!!)
            }

            // A third-party account that is not yet bound is handed on for binding
            if (null != data.thirdParty) {
                val thirdPArtyLogin = data.thirdParty!!
                // A missing loginType on the record is filled with the resolved type, so whoever
                // receives the event knows which provider it came from.
                if (StringUtils.isEmpty(thirdPArtyLogin.loginType)) {
                    thirdPArtyLogin.loginType = type
                }
                AppTracker.trackAuthEvent("oauth_success_need_bind", type)
                EventBus.getDefault().post(thirdPArtyLogin)
                // Only WeChat closes the activity; for example, a "qq" record is posted but the
                // screen stays open.
                if (thirdPArtyLogin.loginType == "wechat") {
                    activity.finish()
                }
            }
        }, { code, msg ->
            activity.dismissLoading()
            // The failure event carries the server message under the "msg" key.
            AppTracker.trackAuthEvent(
                "login_fail", type, mapOf(
                    "msg" to msg
                )
            )
            ToastUtils.show(msg)
            onLoginError?.invoke()
        })

    }

    override fun onCleared() {
        super.onCleared()
    }


    /**
     * 一键登陆
     */
    fun initOneKeyLogin(context: Context, lifecycleOwner: LifecycleOwner) {
        // The context and lifecycleOwner are not read; the flag is simply reset to false.
        isSupportOneKeyLogin.value = false
    }

    /**
     * 开始一键登陆
     */
    fun showOneKeyLogin(activity: AGBaseActivity, onLoginSuccess: (text: String) -> Unit) {
        // This shows the failure message and returns without calling onLoginSuccess.
        ToastUtils.show(activity.getString(R.string.one_key_loign_failed_please_check))
    }

    /**
     * 解续第三方登陆
     * @param loginType String
     */
    fun unbind(
        activity: AGBaseActivity? = null,
        loginType: String = "wechat",
        onSuccess: () -> Unit = {},
        onError: ((code: Int, msg: String) -> Unit)? = null
    ) {
        var type = loginType
        if (StringUtils.isEmpty(loginType)) {
            type = "wechat"
        }
        // The activity is optional, so unbind can run without any loading UI.
        activity?.showLoading()
        launchNetRequest({
            mRepository.unbind(type)
        }, { _: NetResponse ->
            activity?.let {
                it.dismissLoading()
            }
            // After the server confirms, the WeChat binding fields are cleared in the locally
            // saved params; if none are saved, that step is skipped but onSuccess still runs.
            val userItem = AGV2UserUtils.getLoginParams()

            userItem?.let {
                it.is_bind_wechat = false
                it.wechat_bound = false
                it.wechat_openid = ""
                it.wechat_nickname = ""
                AGV2UserUtils.saveLoginParams(it)
            }
            onSuccess.invoke()
        }, { code, msg ->
            activity?.let {
                it.dismissLoading()
            }
            // An empty message shows no toast, but onError is still called with the code.
            if (msg.isNotEmpty()) {
                ToastUtils.show(msg)
            }
            onError?.invoke(code, msg)
        })
    }

    fun bind(
        loginType: String,
        imageUrl: String,
        nickName: String,
        openid: String,
        unionid: String,
        onBindSuccess: (response: V2LoginData) -> Unit,
    ) {
        var type = loginType
        if (StringUtils.isEmpty(loginType)) {
            type = "wechat"
        }
        // No error callback is passed here, so onBindSuccess is the only outcome the caller
        // receives.
        launchNetRequest({
            mRepository.bind(
                type,
                imageUrl,
                nickName,
                openid,
                unionid
            )
        }, { response: NetDataResponse<V2LoginData> ->
            response.data.login.loginType = type
            // The line just before this one writes the resolved type into data.login, so the
            // callback sees which provider was bound.
            onBindSuccess(response.data)
        })
    }
}
