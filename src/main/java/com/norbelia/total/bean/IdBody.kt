/*
 * Wraps a list of integer ids in one field named id.
 */
package com.norbelia.total.bean

data class IdBody(
    val id: List<Int>,
)
