/*
 * Describes one voice timbre, with defaults taken from safeTtsStr resource strings, plus mutable
 * fields for the currently chosen sample rate, emotion and display name.
 */
package com.norbelia.total.bean.tts

import com.norbelia.total.R
import com.google.gson.annotations.SerializedName

/**
 * Only constructor properties count in equals, hashCode, copy and toString, so the body fields do
 * not; timbreName is copied from name once at construction and does not follow later changes to
 * name.
 */
data class AGTimbreBaseBean(
    val id: Int = 0,
    @SerializedName("timbre_id") var timbreId: Long = 101055,
    @SerializedName("timbre_name") var name: String = safeTtsStr(R.string.ag_tts_voice_narrator_male),
    @SerializedName("recommended_scene") val scene: String = safeTtsStr(R.string.ag_tts_scene_general_broadcast),
    val gender: String = safeTtsStr(R.string.ag_tts_gender_male), // 性别：男/女
    @SerializedName("timbre_type") val timbreType: String = safeTtsStr(R.string.ag_tts_type_basic), // 音色类型
    @SerializedName("sampling_rate") val rate: String = "16K",
    val emotions: String = safeTtsStr(R.string.ag_tts_emotion_neutral), //支持的情感
    val language: String = safeTtsStr(R.string.ag_tts_lang_zh),
    @SerializedName("preview_url") val previewUrl: String? = null // 试听链接（API 返回字段）
) {
    // 当前选择的值，不在构造参数中
    var currentRate: String = "16K" // 采样率
    var currentEmotions: String = safeTtsStr(R.string.ag_tts_emotion_neutral)

    // 初始为音色名称
    var timbreName: String = name
}
