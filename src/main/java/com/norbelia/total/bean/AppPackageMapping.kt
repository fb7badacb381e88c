package com.norbelia.total.bean

// 应用包名映射对象
data class AppPackageMapping(
    val id: Long? = null,
    val app_name: String? = null,
    val app_key: String,
    val package_name: String? = null,
    val platform: String? = "android",
    val android_package: String? = null,
    val ios_package: String? = null,
    val harmony_package: String? = null,
    val mini_app_id: String? = null,
    val created_at: String? = null,
    val updated_at: String? = null
)
