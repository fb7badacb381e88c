package com.norbelia.total.bean

import com.google.gson.annotations.SerializedName

/**
 * Body of POST /api/v2/feedback. contact is null when left empty; each file is a map with "key"
 * and "isVideo".
 */
data class FeedbackRequestBody(
    val packageName: String = "",
    val appKey: String = "",
    val platform: String = "",
    val content: String = "",
    val contact: String? = null,
    val appName: String = "",
    val model: String = "",
    val appVersion: String = "",
    @SerializedName("osType")
    val oSType: String = "",
    @SerializedName("osVersion")
    val oSVersion: String = "",
    val deviceUniqueId: String = "",
    val category: String = "",
    val channel: String = "",
    val files: List<Map<String, Any>> = emptyList(),
)
