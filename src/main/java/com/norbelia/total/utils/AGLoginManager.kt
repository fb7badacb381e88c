/*
 * Runs a login flow for the app. A LoginRequest, built by with(activity), either reports an
 * existing login at once or opens AGLoginActivity. It then watches the host activity's lifecycle
 * to spot the return and reads the outcome from AGV2UserUtils. Results go to the request's own
 * callback and, posted to the main thread, to weakly held global listeners. The shared isLoggingIn
 * flag, guarded by loginLock, blocks a second launch until a result, a host destroy, a timeout, a
 * launch error or a global dispatch clears it. A separate ActivityResult-based path reads user
 * info from the returned intent instead.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.norbelia.total.R
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import unnamed.ToastUtils
import java.lang.ref.WeakReference

/**
 * 安果登录管理器
 * 
 * 功能：
 * ✅ 登录后通过登录结果回调通知界面
 * ✅ 登录时防止重复跳转登录页面
 * ✅ 用户取消登录时的处理
 * ✅ 统一的登录回调机制，支持成功和失败回调
 * ✅ 异常中断或超时时重置登录状态
 * ✅ 登录后未设置密码时提示设置密码
 */
object AGLoginManager {

    private const val TAG = "AGLoginManager"
    
    /**
     * Every read and write of this flag happens inside synchronized(loginLock). It is set only by
     * the request that wins the check in execute.
     */
    private var isLoggingIn = false
    private val loginLock = Any()
    
    /**
     * Listeners are held weakly, so registering does not keep them alive. Cleared references are
     * pruned on each add, remove and dispatch, and all access synchronizes on the list itself.
     */
    private val globalCallbacks = mutableListOf<WeakReference<LoginCallback>>()

    /**
     * 登录请求构建器
     */
    class LoginRequest(private val activity: FragmentActivity) {

        private var callback: LoginCallback? = null
        private val activityId = System.identityHashCode(activity)

        init {
            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    owner.lifecycle.removeObserver(this)
                }
            })
        }

        // Returns this request so the call can be chained straight into execute().
        fun callback(callback: LoginCallback) = apply {
            this.callback = callback
        }

        fun execute() {
            // An existing login short-circuits: user info goes to the request callback and to
            // global listeners, and no page opens. If isLogin is true but getLoginParams returns
            // null, execution falls through and the login page is opened.
            if (AGV2UserUtils.isLogin()) {
                val userInfo = AGV2UserUtils.getLoginParams()
                if (userInfo != null) {
                    callback?.onSuccess(userInfo)
                    notifyLoginSuccess(userInfo)
                    return
                }
            }

            // Checked before the flag is taken, so a dead host never leaves isLoggingIn set.
            if (activity.isFinishing || activity.isDestroyed) {
                Log.e(TAG, "Activity已销毁或正在销毁，无法执行登录")
                callback?.onFailure(LoginFailedStatus.ACTIVITY_INVALID)
                notifyLoginFailure(LoginFailedStatus.ACTIVITY_INVALID)
                return
            }

            // Check-and-set under one lock, so only one of two concurrent callers launches the
            // page. The losing caller returns without its callback ever being called.
            synchronized(loginLock) {
                if (isLoggingIn) {
                    Log.w(TAG, "登录已在进行中，忽略此请求")
                    return
                }
                isLoggingIn = true
            }

            try {
                val intent = Intent(activity, AGLoginActivity::class.java)
                activity.startActivity(intent)
                // The listener depends on the host pausing while the login page covers it and
                // resuming afterwards.
                setupLoginResultListener()
            } catch (e: Exception) {
                Log.e(TAG, "启动登录页面失败", e)
                // Clearing the flag here keeps a failed launch from blocking every later request.
                resetLoginState()
                callback?.onFailure(LoginFailedStatus.EXCEPTION)
                notifyLoginFailure(LoginFailedStatus.EXCEPTION)
            }
        }

        // Treats a pause followed by a resume of the host as the return from the login page. The
        // two local flags are shared by the observer and the timeout lambda, and isObserverActive
        // lets only one of resume, destroy or timeout act.
        private fun setupLoginResultListener() {
            val startTime = System.currentTimeMillis()
            var hasLeftActivity = false
            var isObserverActive = true

            val lifecycleObserver = object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    Log.d(TAG, "Activity onResume - 返回当前页面，hasLeftActivity: $hasLeftActivity")
                    // Adding an observer to a lifecycle that is already resumed delivers onResume
                    // immediately. hasLeftActivity is still false at that point, so that first
                    // call is ignored.
                    if (hasLeftActivity && isObserverActive) {
                        isObserverActive = false
                        owner.lifecycle.removeObserver(this)
                        // Waits 500 ms before reading the result; handleLoginResult then enforces
                        // a further minimum of 1000 ms after startTime.
                        Handler(Looper.getMainLooper()).postDelayed({
                            handleLoginResult(startTime)
                        }, 500)
                    }
                }

                override fun onPause(owner: LifecycleOwner) {
                    hasLeftActivity = true
                    Log.d(TAG, "Activity onPause - 已离开当前页面")
                }

                // Host destroyed while waiting: the observer is dropped and the flag cleared, and
                // no callback fires.
                override fun onDestroy(owner: LifecycleOwner) {
                    Log.d(TAG, "Activity onDestroy - 清理登录状态")
                    isObserverActive = false
                    owner.lifecycle.removeObserver(this)
                    resetLoginState()
                }
            }

            activity.lifecycle.addObserver(lifecycleObserver)

            // After 300000 ms (5 minutes), if neither resume nor destroy has acted and the host is
            // alive, listening stops and the flag is cleared without any callback.
            Handler(Looper.getMainLooper()).postDelayed({
                if (isObserverActive && !activity.isFinishing && !activity.isDestroyed) {
                    Log.w(TAG, "登录超时，移除监听器")
                    isObserverActive = false
                    activity.lifecycle.removeObserver(lifecycleObserver)
                    resetLoginState()
                }
            }, 300000)
        }

        private fun handleLoginResult(startTime: Long) {
            try {
                val duration = System.currentTimeMillis() - startTime
                Log.d(TAG, "处理登录结果，登录持续时间: ${duration}ms")

                // For example, if the resume arrives 300 ms after startTime, this first runs at
                // about 800 ms. Since 800 < 1000, it runs again at about 1800 ms and proceeds.
                if (duration < 1000) {
                    Log.d(TAG, "登录时间太短，延迟再次检查")
                    Handler(Looper.getMainLooper()).postDelayed({
                        handleLoginResult(startTime)
                    }, 1000)
                    return
                }

                // The outcome comes from AGV2UserUtils, not from anything the login page returns.
                // Not logged in and logged in without params both report CANCEL.
                if (AGV2UserUtils.isLogin()) {
                    val params = AGV2UserUtils.getLoginParams()
                    if (params != null) {
                        Log.d(TAG, "登录成功: ${params.isVip()}")
                        callback?.onSuccess(params)
                        notifyLoginSuccess(params)
                        
                        // The set-password prompt comes after all callbacks and only while the
                        // host is still alive.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            if (!params.hasPassword()) {
                                AGLoginUtils.promptSetPasswordIfNeeded(activity)
                            }
                        }
                    } else {
                        Log.d(TAG, "登录状态异常，用户信息为空")
                        callback?.onFailure(LoginFailedStatus.CANCEL)
                        notifyLoginFailure(LoginFailedStatus.CANCEL)
                    }
                } else {
                    Log.d(TAG, "登录取消或失败")
                    callback?.onFailure(LoginFailedStatus.CANCEL)
                    notifyLoginFailure(LoginFailedStatus.CANCEL)
                }
            } finally {
                resetLoginState()
            }
        }

        /**
         * 重置登录状态
         */
        private fun resetLoginState() {
            synchronized(loginLock) {
                isLoggingIn = false
            }
        }
    }

    internal fun notifyLoginSuccess(userInfo: AGV2UserInfo) {
        // Posting means global listeners always run on the main thread, and only after the current
        // call has returned.
        Handler(Looper.getMainLooper()).post {
            dispatchLoginSuccess(userInfo)
        }
    }

    internal fun notifyLoginFailure(status: LoginFailedStatus) {
        Handler(Looper.getMainLooper()).post {
            dispatchLoginFailure(status)
        }
    }

    /**
     * Iterates over a copy, so a listener that adds or removes callbacks during onSuccess does not
     * modify the list being looped. Each dispatch also clears isLoggingIn.
     */
    private fun dispatchLoginSuccess(userInfo: AGV2UserInfo) {
        synchronized(globalCallbacks) {
            globalCallbacks.removeAll { it.get() == null }
            
            globalCallbacks.toList().forEach { weakRef ->
                weakRef.get()?.onSuccess(userInfo)
            }
        }
        
        synchronized(loginLock) {
            isLoggingIn = false
        }
    }

    /**
     * Same steps as dispatchLoginSuccess, but calls onFailure with the given status.
     */
    private fun dispatchLoginFailure(status: LoginFailedStatus) {
        synchronized(globalCallbacks) {
            globalCallbacks.removeAll { it.get() == null }
            
            globalCallbacks.toList().forEach { weakRef ->
                weakRef.get()?.onFailure(status)
            }
        }
        
        synchronized(loginLock) {
            isLoggingIn = false
        }
    }

    /**
     * 添加全局登录回调监听器
     */
    fun addLoginCallback(callback: LoginCallback) {
        synchronized(globalCallbacks) {
            globalCallbacks.removeAll { it.get() == null }
            globalCallbacks.add(WeakReference(callback))
        }
    }

    /**
     * 移除全局登录回调监听器
     */
    fun removeLoginCallback(callback: LoginCallback) {
        synchronized(globalCallbacks) {
            // Uses identity comparison, so only that exact instance is removed, including every
            // duplicate registration of it.
            globalCallbacks.removeAll { it.get() === callback || it.get() == null }
        }
    }

    /**
     * 清除所有全局登录回调
     */
    fun clearAllCallbacks() {
        synchronized(globalCallbacks) {
            globalCallbacks.clear()
        }
    }

    /**
     * 创建新的登录请求
     */
    fun with(activity: FragmentActivity) = LoginRequest(activity)

    /**
     * 创建登录结果处理器
     */
    fun createLegacyLauncher(activity: FragmentActivity, callback: LoginCallback): ActivityResultLauncher<Intent> {
        // Under androidx rules, this must be called before the activity reaches STARTED. This path
        // never touches isLoggingIn or the global listeners.
        return activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleLegacyLoginResult(callback, result)
        }
    }

    /**
     * 处理登录结果
     */
    private fun handleLegacyLoginResult(callback: LoginCallback, result: ActivityResult) {
        // RESULT_OK reports success only if data is present, the user is logged in and a user_info
        // extra of type AGV2UserInfo exists; otherwise it reports CANCEL. A non-OK result reports
        // CANCEL only when not logged in, so an already logged-in user gets no callback.
        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data != null && AGV2UserUtils.isLogin()) {
                var userInfo: AGV2UserInfo? = null
                
                // API 33 and above use the typed getSerializableExtra; older versions use the
                // untyped call with a manual type check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    userInfo = result.data?.getSerializableExtra(
                        "user_info",
                        AGV2UserInfo::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    val serializable = result.data?.getSerializableExtra("user_info")
                    if (serializable is AGV2UserInfo) {
                        userInfo = serializable
                    }
                }
                
                if (userInfo != null) {
                    callback.onSuccess(userInfo)
                } else {
                    callback.onFailure(LoginFailedStatus.CANCEL)
                }
            } else {
                callback.onFailure(LoginFailedStatus.CANCEL)
            }
        } else {
            if (!AGV2UserUtils.isLogin()) {
                callback.onFailure(LoginFailedStatus.CANCEL)
            }
        }
    }

    /**
     * 强制要求登录
     */
    fun forceLogin(activity: FragmentActivity): Boolean {
        // Finishing the caller right after login() destroys the host, so that request's destroy
        // handler clears the flag and no result callback comes from it.
        if (!AGV2UserUtils.isLogin()) {
            ToastUtils.show(R.string.please_login)
            login(activity)
            activity.finish()
            return false
        }
        return true
    }

    /**
     * 简化登录调用
     */
    fun login(context: Context) {
        // Other contexts open the page directly with FLAG_ACTIVITY_NEW_TASK, which a non-activity
        // context needs, and skip both the flag and result tracking.
        if (context is FragmentActivity) {
            with(context).execute()
        } else {
            val intent = Intent(context, AGLoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
