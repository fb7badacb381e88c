/*
 * Opens in-app and external web pages and passes the logged-in user's auth state to them. The
 * state reaches a page in two ways. buildAuthedUrl appends token, user id, VIP flag, environment
 * and base URL as query parameters. injectUserAuth runs a script that stores the same values on a
 * global object and notifies the page. Both read values fresh on each call. Pages with a title
 * open in the titled WebView screen, others in the full-screen one.
 */
package com.norbelia.total.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import com.norbelia.total.AGBase
import com.norbelia.total.activity.WebViewActivity
import com.norbelia.total.activity.WebViewFullActivity
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.net.retrofit.constant.ServerUrlConfig

object AGWebPageUtils {

    private const val TAG = "AGWebPageUtils"

    fun openFullH5Activity(context: Context, url: String) {
        LL.d(TAG, "openFullH5Activity url:$url")
        // Only the url extra is set; this screen gets no title.
        val intent = Intent(context, WebViewFullActivity::class.java)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }

    fun openH5Acvitiy(context: Context, url: String, title: String) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        context.startActivity(intent)
    }

    /**
     * 统一 evaluateJavascript 入口
     */
    fun runJavascript(webView: WebView, script: String) {
        // Errors from evaluateJavascript are logged rather than propagated, and the null callback
        // discards the script's return value.
        try {
            webView.evaluateJavascript(script, null)
        } catch (e: Exception) {
            LL.e(TAG, "injectUserAuth error: ${e.message}")
        }
    }

    /**
     * 统一给 H5 拼接：
     * token / user_id / is_vip / env(test|prod) / go_base_url
     */
    fun buildAuthedUrl(url: String): String {
        val token = TokenManager.getToken()
        val userId = AGV2UserUtils.getLoginParams()?.user_id ?: ""
        val isVip = AGVipUtils.isVip()
        // Test when the debug flag is set or the override base URL contains t-go; otherwise prod.
        val isTest = AGBase.mDebug || ServerUrlConfig.getOverrideGoBaseUrl().contains("t-go")
        val env = if (isTest) "test" else "prod"
        val goBaseUrl = ServerUrlConfig.getOverrideGoBaseUrl()

        return try {
            val uri = android.net.Uri.parse(url)
            val b = uri.buildUpon()

            // Existing parameters win. The token is skipped if the URL already carries token or
            // auth_token, and an empty token or user id is never appended. Example: a URL with
            // env=test gains token, user_id, is_vip and go_base_url but keeps env=test.
            if (token.isNotEmpty() && uri.getQueryParameter("token") == null && uri.getQueryParameter(
                    "auth_token"
                ) == null
            ) {
                b.appendQueryParameter("token", token)
            }
            if (userId.isNotEmpty() && uri.getQueryParameter("user_id") == null) {
                b.appendQueryParameter("user_id", userId)
            }
            if (uri.getQueryParameter("is_vip") == null) {
                b.appendQueryParameter("is_vip", isVip.toString())
            }
            if (uri.getQueryParameter("env") == null) {
                b.appendQueryParameter("env", env)
            }
            if (uri.getQueryParameter("go_base_url") == null) {
                b.appendQueryParameter("go_base_url", goBaseUrl)
            }
            b.build().toString()
        } catch (_: Exception) {
            // Used only if parsing throws. Parameters are appended by hand without checking for
            // existing ones. The trailing & after token and user id stays valid because is_vip
            // always follows.
            val sep = if (url.contains("?")) "&" else "?"
            buildString {
                append(url)
                append(sep)
                if (token.isNotEmpty()) append("token=").append(Uri.encode(token)).append("&")
                if (userId.isNotEmpty()) append("user_id=").append(Uri.encode(userId)).append("&")
                append("is_vip=").append(isVip)
                append("&env=").append(env)
                append("&go_base_url=").append(Uri.encode(goBaseUrl))
            }
        }
    }

    /**
     * 登录页走 WebView
     */
    fun enterLoginPage(context: Context) {
        val startPhone =
            "https://docs.example/docs/app/other/login_and_account_logout_guide"
        // The login guide opens full screen with no title.
        openFullH5Activity(context, startPhone)
    }

    /**
     * 转义后可安全放入 JS 单引号字符串字面量
     */
    private fun escapeJsString(value: String): String {
        // Backslashes are escaped first, so the backslashes added for quotes and line breaks are
        // not doubled again.
        return value
            .replace("\\", "\\\\")
            .replace("'", "\\'")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
    }

    /**
     * 向 WebView 注入用户认证信息
     */
    fun injectUserAuth(
        webView: WebView?,
        customDeviceId: String = "",
        customDeviceModel: String = Build.MODEL
    ) {
        // A null WebView is ignored without logging.
        if (webView == null) return
        try {
            val token = escapeJsString(TokenManager.getToken())
            val userId = escapeJsString(AGV2UserUtils.getLoginParams()?.user_id ?: "")
            val isVip = AGVipUtils.isVip()
            val isTest = AGBase.mDebug || ServerUrlConfig.getOverrideGoBaseUrl().contains("t-go")
            val goBaseUrl = escapeJsString(ServerUrlConfig.getOverrideGoBaseUrl())
            val deviceId = escapeJsString(customDeviceId)
            val deviceModel = escapeJsString(customDeviceModel)

            // This JSON goes into the script unescaped as an object literal, so it falls back to
            // an empty object when there is no login or serialization fails.
            val userInfoJson = try {
                val info = AGV2UserUtils.getLoginParams()
                info?.let { GsonUtils.beanToJson(it) } ?: "{}"
            } catch (_: Exception) {
                "{}"
            }

            // The script sets window.__AG_NATIVE_AUTH__ and fires ag_native_auth_ready with the
            // same object. It calls EditorBridge.setUserInfo only if the page defines it. Errors
            // stay inside the page and go to its console.
            val js = """
                (function() {
                    try {
                        var token = '$token';
                        var userId = '$userId';
                        var isVip = $isVip;
                        var isTest = $isTest;
                        var goBaseUrl = '$goBaseUrl';
                        var deviceId = '$deviceId';
                        var deviceModel = '$deviceModel';
                        window.__AG_NATIVE_AUTH__ = {
                            token: token,
                            user_id: userId,
                            is_vip: isVip,
                            is_test: isTest,
                            go_base_url: goBaseUrl,
                            device_id: deviceId,
                            device_model: deviceModel,
                            userInfo: $userInfoJson
                        };
                        try {
                            window.dispatchEvent(new CustomEvent('ag_native_auth_ready', { detail: window.__AG_NATIVE_AUTH__ }));
                        } catch(evtErr) {}
                        if (window.EditorBridge && typeof window.EditorBridge.setUserInfo === 'function') {
                            window.EditorBridge.setUserInfo(token, userId, isVip, $userInfoJson);
                        }
                    } catch(e) {
                        console.error('[AGWebPageUtils] injectUserAuth error:', e);
                    }
                })();
            """.trimIndent()
            // Posted to the WebView's queue, so evaluation runs on the thread that owns the view.
            webView.post { runJavascript(webView, js) }
        } catch (e: Exception) {
            LL.e(TAG, "injectUserAuth failed: ${e.message}")
        }
    }

    /**
     * 用系统浏览器打开链接。
     */
    fun openExternalUrl(context: Context, url: String) {
        // Hands the URL to whatever app handles ACTION_VIEW for it.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

    fun openTutorial(context: Context) {
        openFullH5Activity(context, "https://docs.example/docs/app/tutorial/${context.packageName}")
    }

    fun openICP(context: Context) {
        openExternalUrl(context, "https://beian.miit.gov.cn/")
    }

    fun openVipTerms(context: Context) {
        openFullH5Activity(context, "https://docs.example/docs/app/other/membership_terms_of_use")
    }

    fun openUrl(context: Context, url: String, title: String = "") {
        // An empty title selects the full-screen page; any other title selects the titled screen.
        if (title.isEmpty()) {
            openFullH5Activity(context, url)
        } else {
            openH5Acvitiy(context, url, title)
        }
    }
}
