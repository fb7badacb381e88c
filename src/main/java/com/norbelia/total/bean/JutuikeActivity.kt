/*
 * Serializable activity record; ints default to 0 and strings to empty, so no field is null.
 */
package com.norbelia.total.bean

import java.io.Serializable

data class JutuikeActivity(
    val act_id: Int = 0,
    val act_name: String = "",
    val desc: String = "",
    val img: String = "",
    val icon: String = "",
    val poster: String = "",
    val cate_name: String = "",
) : Serializable
