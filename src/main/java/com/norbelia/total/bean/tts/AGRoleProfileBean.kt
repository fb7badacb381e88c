/*
 * Pairs a role name with an optional timbre and an avatar icon.
 */
package com.norbelia.total.bean.tts

data class AGRoleProfileBean(
    val roleName: String,
    val timbre: AGTimbreBaseBean? = null,
    val avatarIcon: String = "🎭"
)
