/*
 * Serializable invited-friend record whose fields all default, including a fixed reward text.
 */
package com.norbelia.total.bean

import java.io.Serializable

data class InvitedFriendItem(
    val user_id: String = "",
    val account: String = "",
    val reward_desc: String = "+1天VIP",
    val created_at: String = "",
) : Serializable
