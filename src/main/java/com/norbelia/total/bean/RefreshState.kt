/*
 * Refresh status; isSuccess defaults to null, distinct from true and false.
 */
package com.norbelia.total.bean

data class RefreshState(
    val isRefreshing: Boolean = false,
    val isSuccess: Boolean? = null
)
