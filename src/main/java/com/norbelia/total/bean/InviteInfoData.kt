/*
 * Groups invite and commission state; every field has a default, so an empty instance can be
 * built.
 */
package com.norbelia.total.bean

import java.io.Serializable

data class InviteInfoData(
        val invite_code: String = "",
        val invite_count: Int = 0,
        val is_permanent_vip: Boolean = false,
        val needed_for_permanent: Int = 6,
        val commission_level: Int = 1,
        val commission_rate: Double = 0.1,
        val commission_percent: Int = 10,
        val total_commission_integral: Long = 0,
        val is_bound: Boolean = false,
        val bound_invite_code: String = "",
        val friends: List<InvitedFriendItem> = emptyList(),
        val tiers_config: List<CommissionTierItem> = emptyList()
) : Serializable
