/*
 * Carries the text to synthesize plus optional voice, speed, volume and session values, serialized
 * under snake_case keys.
 */
package com.norbelia.total.bean.tts

import com.google.gson.annotations.SerializedName

data class AGTTSSynthesizeRequest(
    val text: String,
    @SerializedName("voice_type") val voiceType: Int? = null,
    val speed: Float? = null,
    val volume: Float? = null,
    @SerializedName("session_id") val sessionId: String? = null
)
