/*
 * Implements the update library's HTTP interface over a single OkHttpClient. asyncGet and
 * asyncPost send parameter maps as query, form or JSON data with identity headers, and download
 * streams a file to disk while reporting progress. Every request is enqueued, so callbacks fire on
 * OkHttp background threads rather than the caller's. Download requests are tagged with their URL,
 * and cancelDownload matches that tag against the client's queued and running calls. A download
 * from the test host may be retried once on the production host.
 */
package com.norbelia.total.xupdate

import com.norbelia.total.AGBase
import com.norbelia.total.utils.JsonUtil
import com.norbelia.total.utils.PackageMappingUtils
import com.norbelia.total.xupdate.proxy.IUpdateHttpService
import java.io.File
import java.io.IOException
import java.util.TreeMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * OKHttp updateHttpService
 *
 */
class OKHttpUpdateHttpService : IUpdateHttpService {

    /**
     * true sends asyncPost bodies as JSON; false, the no-argument default, sends them as a form.
     */
    private val mIsPostJson: Boolean
    /**
     * cancelDownload searches only this client's dispatcher, so it reaches only calls made by this
     * instance.
     */
    private val client: OkHttpClient

    constructor() : this(false)

    constructor(mIsPostJson: Boolean) {
        this.mIsPostJson = mIsPostJson
        this.client = OkHttpClient.Builder().build()
    }

    /**
     * Apply identity headers to the request builder
     *
     * @param builder the request builder
     * @return the request builder with identity headers applied
     */

    private fun applyIdentityHeaders(builder: Request.Builder): Request.Builder {
        // Empty values are skipped so that no blank header goes out. A null AGBase.mContext yields
        // an empty package name, which drops those headers. header() replaces any earlier header
        // whose name matches ignoring case.
        val appKey = PackageMappingUtils.getAppKey()
        val platform = PackageMappingUtils.getPlatform()
        val packageName = AGBase.mContext?.packageName ?: ""

        if (appKey.isNotEmpty()) {
            builder.header("App-Key", appKey)
            builder.header("app_key", appKey)
        }
        if (platform.isNotEmpty()) {
            builder.header("Platform", platform)
            builder.header("platform", platform)
        }
        if (packageName.isNotEmpty()) {
            builder.header("Package-Name", packageName)
            builder.header("package_name", packageName)
        }
        return builder
    }

    override fun asyncGet(url: String, params: Map<String, Any>, callBack: IUpdateHttpService.Callback) {
        // An unparsable URL is reported through onError on the calling thread, and no request is
        // made.
        val httpUrl = url.toHttpUrlOrNull() ?: run {
            callBack.onError(IllegalArgumentException("Invalid URL"))
            return
        }

        val urlBuilder = httpUrl.newBuilder()
        // Parameters arrive in key order from transform: for example, {b=2, a=1} becomes ?a=1&b=2,
        // with values percent-encoded.
        for ((key, value) in transform(params)) {
            urlBuilder.addQueryParameter(key, value)
        }

        val request = applyIdentityHeaders(Request.Builder())
            .url(urlBuilder.build())
            .get()
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callBack.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path. A non-2xx status becomes an IOException
                // naming the response, and a missing body is passed on as an empty string.
                response.use {
                    if (it.isSuccessful) {
                        callBack.onSuccess(it.body?.string() ?: "")
                    } else {
                        callBack.onError(IOException("Unexpected code $it"))
                    }
                }
            }
        })
    }

    override fun asyncPost(url: String, params: Map<String, Any>, callBack: IUpdateHttpService.Callback) {
        val request: Request
        if (mIsPostJson) {
            // JSON mode serializes the original values, skipping the string conversion and sorting
            // that the form branch applies.
            val json = JsonUtil.toJson(params)
            val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            // Here an invalid URL makes url() throw IllegalArgumentException to the caller instead
            // of reaching onError.
            request = applyIdentityHeaders(Request.Builder())
                .url(url)
                .post(body)
                .build()
        } else {
            val builder = FormBody.Builder()
            for ((key, value) in transform(params)) {
                builder.add(key, value)
            }
            request = applyIdentityHeaders(Request.Builder())
                .url(url)
                .post(builder.build())
                .build()
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callBack.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) {
                        callBack.onSuccess(it.body?.string() ?: "")
                    } else {
                        callBack.onError(IOException("Unexpected code $it"))
                    }
                }
            }
        })
    }

    override fun cancelDownload(url: String) {
        var newUrl: String? = null
        // A download that fell back to the other host runs under a rewritten URL and tag, so both
        // names are checked to cancel whichever attempt is active.
        if (url.contains("t-go.vendor.example")) {
            newUrl = url.replace("t-go.vendor.example", "go.vendor.example")
        }
        // A cancelled call ends in onFailure, where executeDownload skips the retry.
        for (call in client.dispatcher.queuedCalls()) {
            val tag = call.request().tag()
            if (tag == url || tag == newUrl) {
                call.cancel()
            }
        }
        for (call in client.dispatcher.runningCalls()) {
            val tag = call.request().tag()
            if (tag == url || tag == newUrl) {
                call.cancel()
            }
        }
    }

    override fun download(url: String, path: String, fileName: String, callback: IUpdateHttpService.DownloadCallback) {
        val targetFile = File(path, fileName).apply {
            parentFile?.mkdirs()
        }

        callback.onStart()
        
        // Only test-host urls fall back to the production host
        val canRetryWithProd = url.contains("t-go.vendor.example")
        executeDownload(url, targetFile, callback, canRetryWithProd)
    }

    /**
     * The retried call passes canRetryWithProd as false, so there are at most two attempts.
     */
    private fun executeDownload(
        currentUrl: String,
        destFile: File,
        callback: IUpdateHttpService.DownloadCallback,
        canRetryWithProd: Boolean
    ) {
        val request = Request.Builder()
            .url(currentUrl)
            .tag(currentUrl)
            .get()
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (canRetryWithProd && !call.isCanceled()) {
                    val prodUrl = currentUrl.replace("t-go.vendor.example", "go.vendor.example")
                    executeDownload(prodUrl, destFile, callback, false)
                } else {
                    callback.onError(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    response.close()
                    // Only a 404 triggers the host fallback; other error codes go straight to
                    // onError.
                    if (canRetryWithProd && (response.code == 404)) {
                        val prodUrl = currentUrl.replace("t-go.vendor.example", "go.vendor.example")
                        executeDownload(prodUrl, destFile, callback, false)
                    } else {
                        callback.onError(IOException("Unexpected code $response"))
                    }
                    return
                }

                val body = response.body ?: run {
                    response.close()
                    callback.onError(IOException("Response body is null"))
                    return
                }

                // contentLength is -1 when the server sends no length, and then no progress is
                // reported. With 16384 bytes, for example, the first 8192-byte read reports 0.5.
                val contentLength = body.contentLength()
                try {
                    body.byteStream().use { input ->
                        destFile.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var bytesCopied: Long = 0
                            var bytes = input.read(buffer)
                            while (bytes >= 0) {
                                output.write(buffer, 0, bytes)
                                bytesCopied += bytes
                                if (contentLength > 0) {
                                    callback.onProgress(bytesCopied.toFloat() / contentLength, contentLength)
                                }
                                bytes = input.read(buffer)
                            }
                            output.flush()
                        }
                    }
                    // onSuccess runs after both streams are closed, so the file is complete on
                    // disk. A failure mid-copy leaves the bytes already written.
                    callback.onSuccess(destFile)
                } catch (e: Exception) {
                    callback.onError(e)
                } finally {
                    response.close()
                }
            }
        })
    }

    /**
     * transform 将参数值转换为字符串
     *
     * @param params 参数
     * @return 按键排序的字符串参数
     */
    private fun transform(params: Map<String, Any>): Map<String, String> {
        // TreeMap orders keys in natural String order, and values become their toString, so an Int
        // 3 becomes "3".
        val newParams = TreeMap<String, String>()
        for ((key, value) in params) {
            newParams[key] = value.toString()
        }
        return newParams
    }
}
