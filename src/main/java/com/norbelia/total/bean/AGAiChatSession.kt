package com.norbelia.total.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One entry of the AI chat session list; the id is the path value of the session endpoints.
 */
@Keep
data class AGAiChatSession(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("model")
    val model: String = "",
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("updated_at")
    val updatedAt: String = "",
)
