package com.norbelia.total.bean

import androidx.annotation.Keep

/**
 * Sampling settings for the AI chat, kept in MMKV as JSON and copied into each AGAiChatRequest.
 * Every field has a default, so AGAiChatParams() is the reset value.
 */
@Keep
data class AGAiChatParams(
    val maxTokens: Int = 2048,
    val temperature: Float = 0.7f,
    val topP: Float = 0.7f,
    val topK: Int = 50,
    val frequencyPenalty: Float = 0.5f,
)
