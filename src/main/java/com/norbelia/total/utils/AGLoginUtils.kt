/*
 * Routes login, registration and WeChat binding requests to bottom-sheet dialogs in
 * AGBottomDialogUtils. For WeChat it chooses between SDK authorization in the WeChat client and a
 * QR-code dialog, based on remote params and whether the client is installed. The support checks
 * read AnGuoParams network params and channel params, and channel packages must have their own IDs
 * configured. findActivity unwraps a Context into a FragmentActivity so that the Context-based
 * entry points can still show dialogs. After login, promptSetPasswordIfNeeded may send users who
 * have no password to SetPasswordActivity; a shared timestamp throttles it.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.norbelia.total.R
import com.norbelia.total.activity.SetPasswordActivity
import com.norbelia.total.bean.ThirdParty
import com.norbelia.total.bottomsheet.LoginMode
import com.norbelia.total.utils.click.FastClickUtils
import com.norbelia.total.utils.pay.AGPayUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlin.jvm.internal.Ref

import unnamed.ToastUtils

/** 登录与绑定工具：统一处理账号入口、微信登录和密码补录。 */
object AGLoginUtils {
    private const val TAG = "AGLoginUtils"

    /**
     * Timestamp in milliseconds of the last set-password dialog shown, shared across calls; the
     * initial 0 lets the first prompt through.
     */
    private var lastPromptTime = 0L

    /** 统一账号登录入口，弹出登录弹窗。 */
    fun login(
        activity: FragmentActivity,
        onLoginSuccess: () -> Unit,
        isAgree: Boolean = false,
    ) {
        AGBottomDialogUtils.showLogin(
            activity = activity,
            onLoginSuccess = onLoginSuccess,
            initialAgree = isAgree,
        )
    }

    /** 邮箱登录入口。 */
    fun loginEmail(
        activity: FragmentActivity,
        onLoginSuccess: () -> Unit,
        isAgree: Boolean = false,
    ) {
        AGBottomDialogUtils.showLoginEmail(activity, onLoginSuccess, isAgree)
    }

    /** 手机号登录快捷入口，默认直接展开短信验证码登录模式。 */
    fun loginPhone(
        activity: FragmentActivity,
        onLoginSuccess: () -> Unit,
        isAgree: Boolean = false,
    ) {
        AGBottomDialogUtils.showLogin(
            activity = activity,
            onLoginSuccess = onLoginSuccess,
            initialMode = LoginMode.SMS,
            initialAgree = isAgree,
        )
    }

    /** 注册入口。 */
    fun register(activity: FragmentActivity, onLoginSuccess: () -> Unit, isAgree: Boolean = false) {
        AGBottomDialogUtils.showRegister(activity, onLoginSuccess, isAgree)
    }

    /** 微信登录统一入口：按配置与安装情况选择原生登录或二维码登录。 */
    fun loginWechat(context: Context, onLoginSuccess: (() -> Unit)? = null) {
        // Native login needs both the config flag and an installed client; otherwise the QR-code
        // dialog is used, which needs a FragmentActivity.
        if (isSupportWechatNativeLogin(context)) {
            loginWechatNative(context, onLoginSuccess)
            return
        }
        val activity = findActivity(context)
        if (activity != null) {
            loginWechatScan(activity, onLoginSuccess)
        } else {
            // Without a FragmentActivity no dialog can be shown, so only a toast appears.
            ToastUtils.show(R.string.just_wechat_not_install)
        }
    }

    /** 微信原生登录入口，未安装微信时退回扫码登录。 */
    fun loginWechatNative(context: Context, onLoginSuccess: (() -> Unit)? = null) {
        val appId = AGPayUtils.getWeChatAppId()
        // Returns silently, with no toast, when the config does not enable WeChat login.
        if (!isSupportWechatLogin()) {
            return
        }
        // FastClickUtils throttles repeated taps; a rejected tap only shows a toast.
        if (!FastClickUtils.validClick()) {
            ToastUtils.show(R.string.click_fast)
            return
        }

        // The app must be registered with the same app ID before sendReq; the third argument turns
        // on the SDK's signature check.
        val wxApi = WXAPIFactory.createWXAPI(context, appId, true)
        wxApi.registerApp(appId)
        // Reuses this wxApi instance, so isWeChatInstalled does not create a second one.
        if (!isWeChatInstalled(context, wxApi)) {
            val activity = findActivity(context)
            if (activity != null) {
                loginWechatScan(activity, onLoginSuccess)
            } else {
                ToastUtils.show(R.string.just_wechat_not_install)
            }
            return
        }
        val req = SendAuth.Req()
        // The current time in milliseconds goes into state, which the WeChat auth response echoes
        // back.
        req.state = System.currentTimeMillis().toString()
        req.scope = "snsapi_userinfo"
        // The auth result arrives asynchronously outside this method; onLoginSuccess is used only
        // by the scan fallback on this path.
        wxApi.sendReq(req)
    }

    /** 微信扫码登录入口，适用于无法拉起微信客户端的平台或设备。 */
    fun loginWechatScan(activity: FragmentActivity, onLoginSuccess: (() -> Unit)? = null) {
        if (!FastClickUtils.validClick()) {
            ToastUtils.show(R.string.click_fast)
            return
        }
        // Wraps the nullable callback in a non-null lambda, as showLogin requires one.
        AGBottomDialogUtils.showLogin(
            activity,
            onLoginSuccess = { onLoginSuccess?.invoke() },
            initialMode = LoginMode.QR_CODE,
        )
    }

    /** 发起微信绑定流程。 */
    fun bindWechat(context: Context, onBindSuccess: (() -> Unit)? = null) {
        if (!FastClickUtils.validClick()) {
            ToastUtils.show(R.string.click_fast)
            return
        }
        val activity = findActivity(context)
        if (activity != null) {
            // Needs a FragmentActivity for the bind dialog; a null onBindSuccess is simply skipped
            // on success.
            AGBottomDialogUtils.showBindWechat(activity) {
                onBindSuccess?.invoke()
            }
        } else {
            ToastUtils.show(R.string.just_wechat_not_install)
        }
    }

    /** 在已存在 Activity 的前提下继续发起绑定流程。 */
    fun startBindWechat(activity: FragmentActivity, wXUserInfo: ThirdParty, onBindSuccess: (Any?) -> Unit) {
        // Delegates directly, without the fast-click check used by the other entry points.
        AGBottomDialogUtils.startBindWechat(activity, wXUserInfo, onBindSuccess)
    }

    /**
     * Walks the baseContext chain and returns the first FragmentActivity; an application context,
     * or an Activity that is not a FragmentActivity, yields null.
     */
    fun findActivity(context: Context): FragmentActivity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is FragmentActivity) {
                return current
            }
            current = current.baseContext
        }
        return null
    }

    fun isWeChatInstalled(context: Context, wxApi: IWXAPI? = null): Boolean {
        return try {
            // Without a supplied API, a temporary one is created with the signature check turned
            // off.
            val api = wxApi ?: WXAPIFactory.createWXAPI(context, AGPayUtils.getWeChatAppId(), false)
            // Counts as installed if either the SDK or PackageManager finds the WeChat package;
            // any exception counts as not installed.
            api.isWXAppInstalled || context.packageManager.getLaunchIntentForPackage("com.tencent.mm") != null
        } catch (_: Exception) {
            false
        }
    }

    fun getQQAppId(): String {
        val appId = AGChannelParamsUtils.getParams("qq_hulian_app_id").orEmpty()
        // Strips the "tencent" prefix, e.g. "tencent12345" becomes "12345"; a bare "tencent" is
        // kept because its length must exceed 7.
        return if (appId.startsWith("tencent") && appId.length > 7) {
            appId.substring(7)
        } else {
            appId
        }
    }

    fun isSupportQQLogin(): Boolean {
        val appId = getQQAppId()
        // Rejects an empty ID, the bare prefix, and values that start with "tencentnull".
        if (TextUtils.isEmpty(appId) || appId == "tencent" || appId.startsWith("tencentnull")) {
            return false
        }
        // Channel packages also need a non-empty qq_hulian_app_id in the network params.
        if (AGChannelParamsUtils.isChannelPackageName()) {
            val qqAppId = AnGuoParams.getNetWorkParams()?.qq_hulian_app_id
            if (TextUtils.isEmpty(qqAppId)) {
                return false
            }
        }
        return true
    }

    fun isSupportWechatLogin(): Boolean {
        // Missing network params mean WeChat login is unsupported.
        val params = AnGuoParams.getNetWorkParams() ?: return false
        if (AGChannelParamsUtils.isChannelPackageName()) {
            // 渠道包未配置自己的微信 AppId 时不支持微信登录
            if (TextUtils.isEmpty(params.pay_wechat_app_id) || params.pay_wechat_app_id == "YOUR_WECHAT_APP_ID") {
                return false
            }
        }
        // Once the channel checks pass, the server flag alone decides.
        return params.supportWechatLogin
    }

    fun isSupportWechatNativeLogin(context: Context): Boolean {
        return isSupportWechatLogin() && isWeChatInstalled(context)
    }

    /**
     * Scan login depends only on config, not on whether WeChat is installed.
     */
    fun isSupportWechatScanLogin(): Boolean {
        return isSupportWechatLogin()
    }

    /**
     * 当登录成功用户没有密码时，引导设置登录密码。
     *
     * 2.5 秒内重复触发时不再弹窗，直接回调 [onComplete]；
     * 弹窗的按钮点击或消失时回调 [onComplete]，且只回调一次。
     */
    fun promptSetPasswordIfNeeded(activity: Activity?, onComplete: () -> Unit = {}) {
        // Every early return still calls onComplete, so the caller's flow always continues.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            onComplete()
            return
        }
        val now = System.currentTimeMillis()
        // Throttle window: with lastPromptTime at 10000 and now at 12000, the gap of 2000 is under
        // 2500, so no dialog is shown.
        if (now - lastPromptTime < 2_500L) {
            onComplete()
            return
        }

        val user = AGV2UserUtils.getLoginParams()
        // No logged-in user, or a user who already has a password, means nothing to prompt.
        if (user == null || user.hasPassword()) {
            onComplete()
            return
        }
        // Set before the dialog shows, so calls made while it is visible are suppressed.
        lastPromptTime = now
        // One flag shared by three callbacks, because a button click is followed by onDismiss and
        // onComplete must run only once.
        val completed = Ref.BooleanRef()
        val dialogComplete: () -> Unit = { invokeOnce(completed, onComplete) }

        MessageDialog
            .show(
                activity.getString(R.string.set_login_password_title),
                activity.getString(R.string.set_login_password_desc),
                activity.getString(R.string.set_now),
                activity.getString(R.string.not_now),
            )
            .setOkButton { _, _ ->
                activity.startActivity(Intent(activity, SetPasswordActivity::class.java))
                dialogComplete()
                // Returning false lets DialogX close the dialog after the click.
                false
            }
            .setCancelButton { _, _ ->
                dialogComplete()
                false
            }
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<MessageDialog>() {
                // Also covers closing by back press or outside tap; after a button click,
                // invokeOnce makes this call a no-op.
                override fun onDismiss(dialog: MessageDialog) {
                    super.onDismiss(dialog)
                    dialogComplete()
                }
            })
    }

    /**
     * The first call sets the flag and runs complete; later calls return at once.
     */
    private fun invokeOnce(completed: Ref.BooleanRef, complete: () -> Unit) {
        if (completed.element) {
            return
        }
        completed.element = true
        complete()
    }

}
