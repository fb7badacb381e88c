/*
 * Serializable tier record whose defaults give level 1 and rate 10.
 */
package com.norbelia.total.bean

import java.io.Serializable

data class CommissionTierItem(
        val level: Int = 1,
        val title: String = "",
        val desc: String = "",
        val rate: Int = 10
) : Serializable
