package com.norbelia.total.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One page of an AI list; total counts every item on the server, not just this page.
 */
@Keep
data class AGAiPageResult<T>(
    @SerializedName("list")
    val list: List<T>? = null,
    @SerializedName("total")
    val total: Long = 0L,
)
