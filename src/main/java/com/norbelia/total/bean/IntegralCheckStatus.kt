/*
 * Holds one Int check_in_status; no range is checked here.
 */
package com.norbelia.total.bean

data class IntegralCheckStatus(
    val check_in_status: Int,
)
