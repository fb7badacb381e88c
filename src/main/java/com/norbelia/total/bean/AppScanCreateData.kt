/*
 * Holds the Gson-parsed ticket, QR URL and app details of a newly created scan; a reply that lacks
 * expires_in gets expiresIn = 300.
 */
package com.norbelia.total.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AppScanCreateData(
    @SerializedName("ticket")
    val ticket: String = "",
    @SerializedName("qr_url")
    val qrUrl: String = "",
    @SerializedName("app_key")
    val appKey: String = "",
    @SerializedName("app_name")
    val appName: String = "",
    @SerializedName("expires_in")
    val expiresIn: Int = 300
) : Serializable
