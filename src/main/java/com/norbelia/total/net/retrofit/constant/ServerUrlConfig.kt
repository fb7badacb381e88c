/*
 * Resolves the base URLs for the PHP and Go backends: a value passed to a setter wins, otherwise
 * AGBase.mDebug picks between a test host and a production host. The two overrides live in private
 * nullable fields that every getter reads, so a set call changes what all later reads of the
 * matching properties return. The setters take non-null strings, so an override cannot be cleared
 * back to the default. The ANGUO_* properties are computed getters that are resolved again on each
 * read rather than fixed once.
 */
package com.norbelia.total.net.retrofit.constant

import com.norbelia.total.AGBase

object ServerUrlConfig {
    private const val TAG = "ServerUrlConfig"

    // PHP 接口
    private var customPhpBaseUrl: String? = null
    // GO 接口
    private var customGoBaseUrl: String? = null

    /**
     * Returns the stored PHP override if one was set; otherwise it checks AGBase.mDebug on every
     * call, so a later change to that flag is picked up.
     */
    fun getOverridePhpBaseUrl(): String {
        // 优先使用自定义 URL
        customPhpBaseUrl?.let {
            return it
        }

        // 否则使用默认逻辑
        return if (AGBase.mDebug) {
            "https://t-api.norbelia.com"
        } else {
            "https://api.norbelia.com"
        }
    }

    fun setOverridePhpBaseUrl(value: String) {
        customPhpBaseUrl = value
    }
    fun getOverrideGoBaseUrl(): String {
        // 优先使用自定义 URL
        customGoBaseUrl?.let {
            return it
        }

        // 否则使用默认逻辑
        return if (AGBase.mDebug) {
            "https://t-go.norbelia.com"
        } else {
            "https://go.norbelia.com"
        }
    }

    /**
     * Resolves exactly like ANGUO_GO_BASE_URL, so both follow the Go override.
     */
    val ANGUO_BASE_URL: String
        get() = getOverrideGoBaseUrl()
    val ANGUO_PHP_BASE_URL: String
        get() = getOverridePhpBaseUrl()

    val ANGUO_GO_BASE_URL: String
        get() = getOverrideGoBaseUrl()

    val ANGUO_API_BASE_URL: String
        get() = getOverridePhpBaseUrl()

    fun setOverrideGoBaseUrl(value: String) {
        customGoBaseUrl = value
    }

    /**
     * The generic override changes only the Go URL. The PHP URL keeps its own override or default.
     */
    fun setOverrideBaseUrl(value: String) {
        setOverrideGoBaseUrl(value)
    }

    fun getOverrideBaseUrl(): String {
        return getOverrideGoBaseUrl()
    }
    
    /**
     * API 域名常量
     */
    const val API_DOMAIN_API = "api_domain_api"
    const val API_DOMAIN_PHP = "api_domain_php"
    const val API_DOMAIN_GO = "api_domain_go"
    const val API_DOMAIN_OTHERS = "api_domain_others"
}
