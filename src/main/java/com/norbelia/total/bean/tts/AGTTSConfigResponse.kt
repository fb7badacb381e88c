/*
 * Maps the snake_case JSON keys of a TTS configuration onto Kotlin properties, each with a default
 * that applies when the argument is omitted.
 */
package com.norbelia.total.bean.tts

import com.google.gson.annotations.SerializedName

data class AGTTSConfigResponse(
    @SerializedName("min_integral") val minIntegral: Int = 50,
    @SerializedName("block_size") val blockSize: Int = 20,
    @SerializedName("vip_ratio") val vipRatio: Int = 2,
    @SerializedName("free_ratio") val freeRatio: Int = 5,
    @SerializedName("user_ratio") val userRatio: Int = 5,
    @SerializedName("is_vip") val isVip: Boolean = false
)
