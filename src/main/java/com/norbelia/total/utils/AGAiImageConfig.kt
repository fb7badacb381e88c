package com.norbelia.total.utils

/**
 * Every field has a default, so an empty constructor call is valid.
 */
data class AGAiImageConfig(
    val title: String? = null,
    val defaultPrompt: String? = null,
    val presetChips: List<String>? = null,
    val allowModelSelect: Boolean = true,
    val showIntegral: Boolean = true
)
