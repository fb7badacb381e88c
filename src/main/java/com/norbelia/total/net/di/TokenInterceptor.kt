/*
 * Scans the JSON body of each HTTP response for status codes and triggers side effects, always
 * returning the response unchanged. intercept lets the request proceed and skips streaming and
 * binary bodies. It then peeks a bounded copy of the body and passes it to parseResponseBody. The
 * parsed code decides whether to sign the user out, show a toast, or call
 * JustOneNet.initPackageMapping.
 */
package com.norbelia.total.net.di

import android.content.Intent
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.net.JustOneNet
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.LL
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.Response
import unnamed.ToastUtils

class TokenInterceptor() : Interceptor {

    companion object {
        /**
         * The peek limit is 64 * 1024 = 65536 bytes, so a longer JSON body is cut off, fails to
         * parse and triggers nothing.
         */
        private const val MAX_PEEK_BYTES = 64L * 1024L
        private val gson = Gson()
        private val TOKEN_EXPIRED_CODES = setOf(70001, 70002, 70004, 70005, 70006)
    }

    /**
     * Returns null for null, blank or non-object text such as an array or HTML. The return inside
     * runCatching leaves the whole function because the lambda is inlined, and Gson errors from
     * malformed JSON also end as null.
     */
    private fun parseResponseBody(responseBodyString: String?): NetResponse? {
        if (responseBodyString.isNullOrBlank()) return null
        return runCatching {
            val trimmed = responseBodyString.trim()
            if (!trimmed.startsWith("{")) return null
            gson.fromJson(trimmed, NetResponse::class.java)
        }.getOrNull()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // 仅对普通响应做 code 扫描：SSE 流（event-stream 或 /stream 路径）与二进制响应
        // （图片/音频/视频、octet-stream、zip、pdf）直接放行；非 JSON 响应由 parseResponseBody 忽略。
        val body = response.body
        if (body != null) {
            val mediaType = body.contentType()
            val type = mediaType?.type?.lowercase().orEmpty()
            val subtype = mediaType?.subtype?.lowercase().orEmpty()
            val isSse = subtype.contains("event-stream") ||
                request.header("Accept")?.contains("text/event-stream", ignoreCase = true) == true ||
                request.url.encodedPath.endsWith("/stream")
            val isBinary = type in setOf("image", "audio", "video") ||
                subtype.contains("octet-stream") ||
                subtype.contains("zip") ||
                subtype.contains("pdf")

            if (!isSse && !isBinary) {
                // peekBody copies up to the limit without consuming the original body, so
                // downstream readers still get the full response. A read failure yields null.
                val bodyString = runCatching { response.peekBody(MAX_PEEK_BYTES).string() }.getOrNull()
                val jo = parseResponseBody(bodyString)

                // A null jo gives a null code, which is not in the set, so unparsed bodies never
                // sign out. The three checks are independent.
                if (jo?.code in TOKEN_EXPIRED_CODES) {
                    LL.i("Token expired (${jo?.code}), signing out: $bodyString")
                    AGV2UserUtils.signOut()
                }
                if (jo?.code == 70003) {
                    ToastUtils.showToast(R.string.account_delete)
                }
                if (jo?.code == 70007) {
                    JustOneNet.initPackageMapping()
                }
            }
        }
        return response
    }

    private fun redirectToBlack() {
        val mContext = AGBase.mContext.applicationContext
        val intent = Intent(mContext, AGLoginActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        mContext.startActivity(intent)
    }

    private fun redirectToLogin() {
        val mContext = AGBase.mContext.applicationContext
        val intent = Intent(mContext, AGLoginActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        mContext.startActivity(intent)
    }
}
