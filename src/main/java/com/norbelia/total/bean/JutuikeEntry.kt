/*
 * Serializable entry record; every field defaults to 0 or empty, so construction needs no
 * arguments.
 */
package com.norbelia.total.bean

import java.io.Serializable

data class JutuikeEntry(
    val id: Int = 0,
    val name: String = "",
    val code: String = "",
    val banner: String = "",
    val icon: String = "",
    val act_count: Int = 0,
    val act_id: Int = 0,
    val url: String = "",
) : Serializable
