package com.norbelia.total.utils

import com.norbelia.total.bean.AGAiChatMessage
import com.norbelia.total.bean.AGAiChatRequest
import com.norbelia.total.bean.AGAiModel
import com.norbelia.total.interfacee.net.AGAiApi
import com.norbelia.total.interfacee.net.AGIntegralApi
import com.norbelia.total.net.module.AGNetModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Network side of the AI sheets: points, models and one streamed reply, outside any view model. */
object AGAiStreamHelper {

    /** Reads the user's points; failures leave the caller's value as it is. */
    fun fetchIntegral(scope: CoroutineScope, onResult: (Long) -> Unit) {
        if (!AGV2UserUtils.isLogin()) return
        scope.launch {
            runCatching { AGNetModule.provideGoApiService<AGIntegralApi>().integralRank().data }
                .getOrNull()?.let { onResult(it.total_fraction) }
        }
    }

    /** Chat models the sheets can use; an empty list on failure. */
    suspend fun fetchModels(): List<AGAiModel> = runCatching {
        AGNetModule.provideAiApiService<AGAiApi>().getModels().data.orEmpty()
    }.getOrDefault(emptyList())

    /**
     * Sends one user message and hands each content delta to [onDelta] on the main thread;
     * [onDone] gets null on success or an error text.
     */
    fun stream(
        scope: CoroutineScope,
        model: String,
        prompt: String,
        imageUrls: List<String>? = null,
        onDelta: (String) -> Unit,
        onDone: (String?) -> Unit,
    ): Job = scope.launch {
        val error = try {
            val request = AGAiChatRequest(
                messages = listOf(AGAiChatMessage("user", prompt, imageUrls = imageUrls)),
                model = model
            )
            val response = AGNetModule.provideAiApiService<AGAiApi>().chatStream(request)
            val body = response.body()
            if (!response.isSuccessful || body == null) "HTTP ${response.code()}" else withContext(Dispatchers.IO) {
                var err: String? = null
                body.charStream().buffered().useLines { lines ->
                    for (line in lines) {
                        val data = line.removePrefix("data:").trim()
                        if (!line.startsWith("data:") || data.isEmpty()) continue
                        if (data == "[DONE]") break
                        val json = JSONObject(data)
                        json.optJSONObject("error")?.let { err = it.optString("message") }
                        val delta = json.optJSONArray("choices")?.optJSONObject(0)?.optJSONObject("delta")
                        val text = delta?.optString("content").orEmpty().takeIf { it != "null" }.orEmpty()
                        if (text.isNotEmpty()) withContext(Dispatchers.Main) { onDelta(text) }
                    }
                }
                err
            }
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            e.localizedMessage ?: e.toString()
        }
        onDone(error)
    }
}
