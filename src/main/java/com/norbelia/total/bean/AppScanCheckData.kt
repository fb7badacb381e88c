/*
 * Holds the Gson-parsed status of a scan ticket, mapping snake_case JSON keys onto camelCase
 * properties. Every parameter has a default, so Kotlin generates a no-arg constructor, and keys
 * missing from the JSON keep their empty-string or null defaults.
 */
package com.norbelia.total.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AppScanCheckData(
    @SerializedName("ticket")
    val ticket: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("client_type")
    val clientType: String = "",
    @SerializedName("app_key")
    val appKey: String? = null,
    @SerializedName("app_name")
    val appName: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("token_type")
    val tokenType: String? = null,
    @SerializedName("user")
    val user: AGV2UserInfo? = null
) : Serializable
