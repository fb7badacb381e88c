// Stand-in for Android Upload Service 4.x (net.gotev.uploadservice, only 3.x is served): only the
// members this code calls.
// The multipart request is sent with OkHttp on a background thread; progress, the server's answer
// or the error, then completion are handed to the observer on the main thread.
package net.gotev.uploadservice.protocols.multipart

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.URLConnection
import java.util.UUID
import net.gotev.uploadservice.data.UploadInfo
import net.gotev.uploadservice.exceptions.UploadError
import net.gotev.uploadservice.network.ServerResponse
import net.gotev.uploadservice.observer.request.RequestObserverDelegate
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class MultipartUploadRequest(private val context: Context, private val serverUrl: String) {
    private var method = "POST"
    private class FilePart(val parameterName: String, val file: File, val fileName: String, val contentType: String)

    private val files = mutableListOf<FilePart>()
    private val params = mutableListOf<Pair<String, String>>()
    val uploadId: String = UUID.randomUUID().toString()

    fun setMethod(method: String) = apply { this.method = method.uppercase() }

    @JvmOverloads
    fun addFileToUpload(
        filePath: String,
        parameterName: String,
        fileName: String = File(filePath).name,
        contentType: String = URLConnection.guessContentTypeFromName(fileName) ?: "application/octet-stream",
    ) = apply { files += FilePart(parameterName, File(filePath), fileName, contentType) }

    fun addParameter(paramName: String, paramValue: String) = apply { params += paramName to paramValue }

    /** Starts the upload without an observer and returns its id. */
    fun startUpload(): String {
        // Without an observer, every event of this upload is dropped. The library instead runs the
        // upload in its service and shows a notification.
        upload { }
        return uploadId
    }

    internal fun upload(dispatch: ((Context, RequestObserverDelegate) -> Unit) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        val post = { event: (Context, RequestObserverDelegate) -> Unit -> main.post { dispatch(event) } }
        val startTime = System.currentTimeMillis()
        val total = files.sumOf { it.file.length() }
        // The upload runs on a plain thread, not in the library's foreground UploadService. It has
        // no notification and no retry, and it ends if the process dies.
        // onCompletedWhileNotObserving is never called.
        Thread({
            var info = UploadInfo(uploadId, startTime, 0, total)
            var uploaded = 0L
            var percent = -1
            try {
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                params.forEach { (name, value) -> body.addFormDataPart(name, value) }
                files.forEach { part ->
                    val file = part.file
                    body.addFormDataPart(part.parameterName, part.fileName, object : RequestBody() {
                        override fun contentType(): MediaType? = part.contentType.toMediaTypeOrNull()
                        override fun contentLength() = file.length()
                        override fun writeTo(sink: BufferedSink) {
                            file.source().use { source ->
                                while (true) {
                                    val read = source.read(sink.buffer, 8192)
                                    if (read < 0) break
                                    sink.flush()
                                    uploaded += read
                                    val progress = UploadInfo(uploadId, startTime, uploaded, total)
                                    if (progress.progressPercent != percent) {
                                        percent = progress.progressPercent
                                        post { c, d -> d.onProgress(c, progress) }
                                    }
                                }
                            }
                        }
                    })
                }
                val request = Request.Builder().url(serverUrl).method(method, body.build()).build()
                client.newCall(request).execute().use { response ->
                    val headers = LinkedHashMap<String, String>()
                    response.headers.forEach { (name, value) -> headers[name] = value }
                    val serverResponse = ServerResponse(response.code, response.body?.bytes() ?: ByteArray(0), headers)
                    info = UploadInfo(uploadId, startTime, uploaded, total)
                    val done = info
                    if (serverResponse.isSuccessful) {
                        post { c, d -> d.onSuccess(c, done, serverResponse) }
                    } else {
                        post { c, d -> d.onError(c, done, UploadError(serverResponse)) }
                    }
                }
            } catch (e: Exception) {
                val failed = UploadInfo(uploadId, startTime, uploaded, total)
                info = failed
                post { c, d -> d.onError(c, failed, e) }
            }
            val completed = info
            post { c, d -> d.onCompleted(c, completed) }
        }, "upload-$uploadId").start()
    }

    private companion object {
        val client = OkHttpClient()
    }
}
