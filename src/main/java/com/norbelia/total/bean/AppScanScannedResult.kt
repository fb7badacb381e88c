/*
 * Carries one scanned ticket record, mapped from snake_case JSON keys by Gson and Serializable so
 * it can be passed around.
 */
package com.norbelia.total.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property has a default, so a no-argument instance can be built; only appKey and appName
 * accept null.
 */
data class AppScanScannedResult(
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

    @SerializedName("client_ip")
    val clientIp: String = "",

    @SerializedName("created_at")
    val createdAt: String = "",

    ) : Serializable
