package com.norbelia.total.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of POST /api/v2/ai/chat/stream. A null sessionId lets the server open a new session.
 */
@Keep
data class AGAiChatRequest(
    @SerializedName("session_id")
    val sessionId: Long? = null,
    @SerializedName("messages")
    val messages: List<AGAiChatMessage> = emptyList(),
    @SerializedName("model")
    val model: String = "",
    @SerializedName("max_tokens")
    val maxTokens: Int = 2048,
    @SerializedName("temperature")
    val temperature: Float = 0.7f,
    @SerializedName("top_p")
    val topP: Float = 0.7f,
    @SerializedName("top_k")
    val topK: Int = 50,
    @SerializedName("frequency_penalty")
    val frequencyPenalty: Float = 0.5f,
)
