/*
 * Copies every entry of AGConstant.addHeaders onto each outgoing OkHttp request, reading the map
 * anew on each call, then passes the rebuilt request down the chain.
 */
package com.norbelia.total.di

import com.norbelia.total.common.AGConstant
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AGApiHeadInterceptor : Interceptor {
    private val TAG = "NetApiHeadInterceptor"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // 添加header
        val builder = request.newBuilder()
        AGConstant.addHeaders.let { map ->
            run {
                for (entry in map.entries) {
                    // addHeader appends rather than replaces, so a header name the request already
                    // carries keeps both values.
                    builder.addHeader(entry.key, entry.value)
                }
            }
        }
        return chain.proceed(builder.build())
    }
}
