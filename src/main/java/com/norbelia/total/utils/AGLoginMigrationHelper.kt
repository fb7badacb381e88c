/*
 * Offers lambda-based entry points over AGLoginManager. Optional success and failure lambdas are
 * wrapped into a LoginCallback for a login request. Cases where the user is already logged in are
 * answered at once from AGV2UserUtils, and forceLogin is passed through unchanged.
 */
package com.norbelia.total.utils

import androidx.fragment.app.FragmentActivity
import com.norbelia.total.R
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import unnamed.ToastUtils

object AGLoginMigrationHelper {

    private const val TAG = "AGLoginMigration"

    /**
     * 简化的登录调用
     * 
     * @param activity FragmentActivity
     * @param onSuccess 登录成功回调（可选）
     * @param onFailure 登录失败回调（可选）
     */
    fun login(
        activity: FragmentActivity,
        onSuccess: ((AGV2UserInfo) -> Unit)? = null,
        onFailure: ((LoginFailedStatus) -> Unit)? = null
    ) {
        // Short-circuits only when a success lambda exists and params are non-null. Otherwise the
        // request path runs, and execute repeats the logged-in check itself.
        if (AGV2UserUtils.isLogin() && onSuccess != null) {
            AGV2UserUtils.getLoginParams()?.let { userInfo ->
                onSuccess(userInfo)
                return
            }
        }

        // With no lambdas at all, AGLoginManager.login ends up in the same execute() with no
        // callback.
        if (onSuccess != null || onFailure != null) {
            val callback = object : LoginCallback {
                override fun onSuccess(userInfo: AGV2UserInfo) {
                    onSuccess?.invoke(userInfo)
                }

                override fun onFailure(status: LoginFailedStatus) {
                    onFailure?.invoke(status)
                }
            }
            AGLoginManager.with(activity).callback(callback).execute()
        } else {
            AGLoginManager.login(activity)
        }
    }
    
    /**
     * 登录后执行操作
     * 
     * @param activity FragmentActivity
     * @param action 登录成功后执行的操作
     */
    fun loginAndDo(activity: FragmentActivity, action: () -> Unit) {
        if (AGV2UserUtils.isLogin()) {
            action()
        } else {
            // Only success triggers the action. onFailure stays null, so a cancelled or failed
            // login does nothing here.
            login(activity, { _ ->
                action()
            })
        }
    }

    /**
     * 强制要求登录
     * 
     * @param activity FragmentActivity
     * @return 是否已登录
     */
    fun forceLogin(activity: FragmentActivity): Boolean {
        return AGLoginManager.forceLogin(activity)
    }

    /**
     * 检查登录状态并执行相应操作
     * 
     * @param activity FragmentActivity
     * @param onLoggedIn 已登录时的回调
     * @param onNotLoggedIn 未登录时的回调（默认跳转登录）
     */
    fun checkLoginAndDo(
        activity: FragmentActivity,
        onLoggedIn: (AGV2UserInfo) -> Unit,
        onNotLoggedIn: () -> Unit = { login(activity) }
    ) {
        if (AGV2UserUtils.isLogin()) {
            // Being logged in with null params counts as not logged in, so onNotLoggedIn runs; by
            // default that starts a login.
            AGV2UserUtils.getLoginParams()?.let { userInfo ->
                onLoggedIn(userInfo)
            } ?: onNotLoggedIn()
        } else {
            onNotLoggedIn()
        }
    }

    /**
     * 创建标准登录回调
     * 
     * @param activity FragmentActivity
     * @param onSuccess 成功回调
     * @param onFailure 失败回调（可选）
     */
    fun createLoginCallback(
        activity: FragmentActivity,
        onSuccess: (AGV2UserInfo) -> Unit,
        onFailure: (LoginFailedStatus) -> Unit = { ToastUtils.show(R.string.login_cancel) }
    ): LoginCallback {
        // The default failure handler shows the login_cancel toast for every status, including
        // ACTIVITY_INVALID and EXCEPTION.
        return object : LoginCallback {
            override fun onSuccess(userInfo: AGV2UserInfo) = onSuccess(userInfo)
            override fun onFailure(status: LoginFailedStatus) = onFailure(status)
        }
    }
}
