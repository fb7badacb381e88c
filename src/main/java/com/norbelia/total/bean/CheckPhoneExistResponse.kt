/*
 * Wraps a single flag telling whether a phone number already exists.
 */
package com.norbelia.total.bean

data class CheckPhoneExistResponse(
    val exist: Boolean
)
