/*
 * Keeps the signed-in user's info in MMKV under one key and reports login state from
 * TokenManager's token. saveLoginParams stores the info, posts it on the default EventBus and
 * reports a launch to AppTracker; silentRefreshUserInfo fetches the info and feeds it through that
 * same path. signOut removes the stored info and the token, then posts a SignOut event.
 */
package com.norbelia.total.utils

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.net.api.BaseApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.norbelia.total.bean.SignOut
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.tracker.AppTracker
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

/**
 * 用户配置信息
 */
object AGV2UserUtils {
    private const val AG_V2_LOGIN_PARAMS = "AG_V2_LOGIN_PARAMS"

    /**
     * 清除登录信息
     */
    private fun clearLoginInfo() {
        MMKV.defaultMMKV().removeValueForKey(AG_V2_LOGIN_PARAMS)
    }

    /**
     * 获取登录手机号码区域码
     */
    fun getAreaCode(): String {
        // Each getter reads the stored info again through getLoginParams and returns an empty
        // string when nothing is stored or the field is null.
        return getLoginParams()?.area_code ?: ""
    }

    /**
     * 获取个人头像
     */
    fun getAvatar(): String {
        return getLoginParams()?.avatar ?: ""
    }

    /**
     * 获取登录邮箱
     */
    fun getLoginEmail(): String {
        return getLoginParams()?.email ?: ""
    }

    /**
     * 获取登录信息
     */
    fun getLoginParams(): AGV2UserInfo? {
        return MMKVUtils.get(AG_V2_LOGIN_PARAMS, AGV2UserInfo::class.java)
    }

    /**
     * 获取登录手机号码
     */
    fun getLoginPhone(): String {
        return getLoginParams()?.phone_number ?: ""
    }

    /**
     * 是否是登录状态
     */
    fun isLogin(): Boolean {
        // Login state depends only on the token, not on whether user info is stored.
        return TokenManager.getToken().isNotEmpty()
    }

    /**
     * 保存登录信息
     */
    fun saveLoginParams(vipStatus: AGV2UserInfo) {
        MMKVUtils.put(AG_V2_LOGIN_PARAMS, vipStatus)
        // The event is posted after the store, so subscribers that call getLoginParams see the new
        // info; a tracker exception is swallowed and does not reach the caller.
        EventBus.getDefault().post(vipStatus)

        try {
            AppTracker.reportLaunch()
        } catch (_: Exception) {
        }
    }

    /** Fetches the user info without any toast and stores it; onDone gets (ok, info). */
    fun silentRefreshUserInfo(onDone: (Boolean, AGV2UserInfo?) -> Unit) {
        // The request runs on the IO dispatcher, while saving and onDone run on Main. An
        // unsuccessful response, null data or any exception all lead to onDone(false, null) and
        // leave the stored info unchanged.
        CoroutineScope(Dispatchers.Main).launch {
            val info = try {
                withContext(Dispatchers.IO) { BaseApi.v2UserAPi.userInfo() }.takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                null
            }
            info?.let { saveLoginParams(it) }
            onDone(info != null, info)
        }
    }

    /**
     * 登出
     */
    fun signOut() {
        try {
            AppTracker.trackAuthEvent("logout")
        } catch (_: Exception) {
        }

        // Stored info and the token are both cleared before SignOut is posted; tracker exceptions
        // are caught, so the logout steps run even when tracking fails.
        clearLoginInfo()
        TokenManager.clearToken()
        EventBus.getDefault().post(SignOut())
    }
}
