package unnamed

import com.norbelia.total.utils.LL
import okhttp3.Interceptor
import okhttp3.Response

/** Debug-build OkHttp interceptor: logs each request line with its status and time taken. */
class DebugInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        LL.d(
            "OkHttp",
            "${request.method} ${request.url} -> ${response.code} (${(System.nanoTime() - start) / 1_000_000} ms)"
        )
        return response
    }
}

/** Debug-build OkHttp interceptor: logs the request headers and the start of a JSON reply. */
class DebugExtraInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        LL.d("OkHttp", "headers ${request.url.encodedPath}: ${request.headers.names()}")
        val response = chain.proceed(request)
        if (response.body?.contentType()?.subtype == "json") {
            LL.d("OkHttp", "body ${request.url.encodedPath}: ${response.peekBody(4096).string()}")
        }
        return response
    }
}
