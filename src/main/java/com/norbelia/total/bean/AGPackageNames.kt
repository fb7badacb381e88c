package com.norbelia.total.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @param package_name 包名
 * @param app_key 应用密钥或ID
 * @param platform 平台
 *
 */
data class AGPackageNames(
    val package_name: String = "",
    @SerializedName(value = "app_key", alternate = ["appKey"]) val app_key: String = "",
    @SerializedName(value = "platform", alternate = ["platForm"]) val platform: String = "android"
) : Serializable
