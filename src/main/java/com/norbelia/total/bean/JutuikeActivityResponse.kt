/*
 * Serializable page of activities with an optional entry and a total count.
 */
package com.norbelia.total.bean

import java.io.Serializable

data class JutuikeActivityResponse(
    val entry: JutuikeEntry? = null,
    val list: List<JutuikeActivity>? = null,
    val total: Int = 0,
) : Serializable {
    /**
     * Never null: falls back to an empty list when list is absent.
     */
    val safeList: List<JutuikeActivity>
        get() = list ?: emptyList()
}
