/*
 * Serializable bind-status payload; reward_status defaults to -1 and both flags to false.
 */
package com.norbelia.total.interfacee.net

import java.io.Serializable

data class AGWeChatMPBindStatusData(
    val is_bound: Boolean = false,
    val openid: String = "",
    val can_free_unlock: Boolean = false,
    val reward_status: Int = -1,
) : Serializable
