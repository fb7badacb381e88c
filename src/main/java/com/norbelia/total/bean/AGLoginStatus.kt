/*
 * Holds one login flag, which defaults to false when omitted.
 */
package com.norbelia.total.bean

data class AGLoginStatus(
    val loginStatus: Boolean = false
)
