package com.norbelia.total.bean

/**
 * A file attached to a submitted feedback; isVideo is 0 for an image.
 */
data class FeedbackFiles(
    val isVideo: Int = 0,
    val qiniuKey: String = "",
)
