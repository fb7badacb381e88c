/*
 * Login result that pairs the token string with the ThirdParty profile.
 */
package com.norbelia.total.bean

data class V2LoginData(
    val token: String,
    val login: ThirdParty
)
