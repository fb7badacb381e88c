package com.norbelia.total.bean

/**
 * A file uploaded while writing a feedback, before it is sent.
 */
data class FeedbackFilesType(
    val isVideo: Boolean = false,
    val qiniuKey: String = "",
)
