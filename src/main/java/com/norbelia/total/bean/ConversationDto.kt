package com.norbelia.total.bean

/**
 * One message in a feedback conversation. Only isAdmin == 1 marks a reply from support.
 */
data class ConversationDto(
    val id: Int = 0,
    val avatar: String = "",
    val isAdmin: Int = 0,
    val message: String = "",
)
