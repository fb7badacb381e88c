package com.norbelia.total.bean

/**
 * One submitted feedback. status: 0 new, 10 in progress, 20 awaiting reply, 30 solved.
 * createTime is in seconds.
 */
data class FeedbackDto(
    val id: Int = 0,
    val category: String = "",
    val content: String = "",
    val status: Int = 0,
    val freeVip: Int = 0,
    val createTime: Long = 0L,
    val feedBackFiles: List<FeedbackFiles> = emptyList(),
)
