/*
 * Exposes the current token, user id, device model, base URL, serialized user info, environment
 * flag and VIP status to JavaScript in a WebView. Each value is read at call time. Every method is
 * open, so a subclass can override single values.
 */
package com.norbelia.total.utils

import android.os.Build
import android.webkit.JavascriptInterface
import com.norbelia.total.AGBase
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig

open class AGWebAuthJavascriptInterface {
    @JavascriptInterface
    open fun getAuthToken(): String = TokenManager.getToken()

    @JavascriptInterface
    open fun getDeviceModel(): String = Build.MODEL

    @JavascriptInterface
    open fun getGoBaseUrl(): String = ServerUrlConfig.getOverrideGoBaseUrl()

    @JavascriptInterface
    open fun getUserId(): String = AGV2UserUtils.getLoginParams()?.user_id ?: ""

    @JavascriptInterface
    open fun getUserInfoJson(): String {
        return try {
            val info = AGV2UserUtils.getLoginParams()
            // A missing login or a serialization error yields an empty JSON object instead of
            // throwing into the page.
            info?.let { GsonUtils.beanToJson(it) } ?: "{}"
        } catch (_: Exception) {
            "{}"
        }
    }

    @JavascriptInterface
    open fun isTestEnv(): Boolean {
        // True when the debug flag is set or the override base URL contains t-go.
        return AGBase.mDebug || ServerUrlConfig.getOverrideGoBaseUrl().contains("t-go")
    }

    @JavascriptInterface
    open fun isVip(): Boolean = AGVipUtils.isVip()
}
