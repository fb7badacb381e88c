/*
 * Models one chat message with role, text, reasoning text and optional image URLs, and Gson reads
 * and writes it only through AGAiChatMessageAdapter.
 */
package com.norbelia.total.bean

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

@JsonAdapter(AGAiChatMessageAdapter::class)
@Keep
data class AGAiChatMessage(
    @SerializedName("role")
    var role: String = "user",
    @SerializedName("content")
    var content: String = "",
    @SerializedName("reasoning_content")
    var reasoningContent: String = "",
    var imageUrls: List<String>? = null
) {
    /**
     * These getters supply the fallbacks the adapter writes: "" for text and "user" for role.
     */
    val safeContent get() = content ?: ""
    val safeReasoning get() = reasoningContent ?: ""
    val safeRole get() = role ?: "user"
}
