package com.norbelia.total.viewmodel.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.utils.LL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import unnamed.ToastUtils

/** One server-sent event of a streamed reply. */
sealed class SSEEvent {
    data class Data(val json: JSONObject?) : SSEEvent()
    object Done : SSEEvent()
    data class Error(val message: String) : SSEEvent()
    data class HttpError(val httpCode: Int) : SSEEvent()
    data class NetworkError(val exception: Throwable) : SSEEvent()
}

/**
 * Base of the view models that call the backend. A request runs in viewModelScope (Retrofit's
 * suspend calls are main-safe); a response whose code NetResponse judges a success goes to
 * onSuccess, any other code or a thrown exception (code -9) to onError.
 */
open class BaseNetViewModel : ViewModel() {

    fun <T : NetResponse> launchNetRequest(
        request: suspend () -> T,
        onSuccess: (T) -> Unit,
        onError: (Int, String) -> Unit = this::onNetRequestErr,
    ): Job = viewModelScope.launch {
        val response = try {
            request()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LL.e("BaseNetViewModel", "request failed: $e")
            onError(-9, e.message ?: e.toString())
            return@launch
        }
        if (response.isSuccess) onSuccess(response) else onError(response.code, response.message)
    }

    /** Default error handling: the server's message as a toast. */
    open fun onNetRequestErr(code: Int, msg: String) {
        LL.e("BaseNetViewModel", "code=$code msg=$msg")
        if (msg.isNotEmpty()) ToastUtils.showText(msg)
    }

    /**
     * Reads a text/event-stream reply line by line: each "data:" line becomes Data (its JSON, or
     * null when it isn't JSON), "[DONE]" ends the stream, a JSON "error" becomes Error. A reply
     * that isn't a stream but a JSON envelope with a failing code becomes Error(message).
     */
    fun launchStreamRequest(
        action: suspend () -> Response<ResponseBody>,
        onEvent: (SSEEvent) -> Unit,
        onComplete: () -> Unit,
    ): Job = viewModelScope.launch {
        try {
            val response = action()
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                response.errorBody()?.close()
                onEvent(SSEEvent.HttpError(response.code()))
                return@launch
            }
            body.use {
                val source = it.source()
                while (true) {
                    val line = withContext(Dispatchers.IO) { source.readUtf8Line() } ?: break
                    if (line.isBlank() || line.startsWith(":")) continue
                    val isData = line.startsWith("data:")
                    val payload = if (isData) line.removePrefix("data:").trim() else line.trim()
                    if (payload == "[DONE]") {
                        onEvent(SSEEvent.Done)
                        break
                    }
                    if (!isData && !payload.startsWith("{")) continue
                    val json = runCatching { JSONObject(payload) }.getOrNull()
                    val error = json?.opt("error")
                    val code = json?.optInt("code", 0) ?: 0
                    when {
                        error != null ->
                            onEvent(SSEEvent.Error((error as? JSONObject)?.optString("message") ?: error.toString()))
                        code != 0 && code != 200 && code != 20000 ->
                            onEvent(SSEEvent.Error(json?.optString("message").orEmpty()))
                        else -> onEvent(SSEEvent.Data(json))
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onEvent(SSEEvent.NetworkError(e))
        } finally {
            onComplete()
        }
    }
}
