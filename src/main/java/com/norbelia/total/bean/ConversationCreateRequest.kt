/*
 * Pairs a numeric feedbackId with message text; neither has a default.
 */
package com.norbelia.total.bean

data class ConversationCreateRequest(
    val feedbackId: Int,
    val message: String,
)
