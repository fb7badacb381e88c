/*
 * Holds the reply from a synthesize call; every field is nullable and defaults to null, so callers
 * must check each one, such as audioUrl versus audioBase64.
 */
package com.norbelia.total.bean.tts

import com.google.gson.annotations.SerializedName

data class AGTTSSynthesizeResponse(
    @SerializedName("task_id") val taskId: String? = null,
    @SerializedName("audio_url") val audioUrl: String? = null,
    @SerializedName("audio_base64") val audioBase64: String? = null,
    @SerializedName("char_count") val charCount: Int? = null,
    @SerializedName("deducted_points") val deductedPoints: Int? = null,
    val remaining: Int? = null,
    @SerializedName("is_vip") val isVip: Boolean? = null,
    val ratio: Int? = null
)
