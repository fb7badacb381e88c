/*
 * Describes a chat message record with snake_case JSON names. It carries ids, session, user, role,
 * content, reasoning, model, token count, integral cost and creation time. Every field has a
 * default, so keys that are absent keep those defaults.
 */
package com.norbelia.total.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AGAiChatMessageItem(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("session_id")
    val sessionId: Long = 0L,
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("role")
    val role: String = "user",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("image_urls")
    val imageUrls: String? = null,
    @SerializedName("reasoning_content")
    val reasoningContent: String = "",
    @SerializedName("model")
    val model: String = "",
    @SerializedName("tokens")
    val tokens: Int = 0,
    @SerializedName("integral_cost")
    val integralCost: Int = 0,
    @SerializedName("created_at")
    val createdAt: String = ""
)
