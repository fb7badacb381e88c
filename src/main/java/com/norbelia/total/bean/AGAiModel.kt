package com.norbelia.total.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A chat model offered by the server. An empty id stands for no selected model.
 */
@Keep
data class AGAiModel(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("is_free")
    val isFree: Boolean = false,
    @SerializedName("is_vision")
    val isVision: Boolean = false,
)
