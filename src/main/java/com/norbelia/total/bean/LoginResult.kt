/*
 * Login outcome carrying a token and a carrier, with extra data defaulting to empty.
 */
package com.norbelia.total.bean

data class LoginResult(
    val token: String,
    val carrier: String,
    val extraData: String = ""
)
