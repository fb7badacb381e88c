/*
 * Resolves channel configuration values by name, such as payment app ids, the sub-channel id and
 * ad unit ids. getParams first reads the value from the AdminParams that
 * AnGuoParams.getNetWorkParams() returns, using the getter paired with that name in paramMap, and
 * falls back to the paired string resource when that value is empty. isChannelPackageName combines
 * two of these lookups to decide whether the build counts as a channel package. The network params
 * are fetched again on every lookup, not cached here.
 */
package com.norbelia.total.utils

import android.text.TextUtils
import com.norbelia.total.AGBase
import com.norbelia.total.R
import com.norbelia.total.bean.AdminParams

object AGChannelParamsUtils {
    /**
     * Each key maps to a pair of its fallback string resource and the getter that reads the same
     * setting from the network params. A name missing from this map makes getParams log an error
     * and return null.
     */
    private val paramMap = mapOf(
        "qq_hulian_app_id" to Pair(R.string.qq_hulian_app_id, ::getQqHulianAppId),
        "pay_wechat_app_id" to Pair(R.string.pay_wechat_app_id, ::getPayWechatAppId),
        "pay_alipay_app_id" to Pair(R.string.pay_alipay_app_id, ::getPayAlipayAppId),
        "sub_channel_id" to Pair(R.string.sub_channel_id, ::getSubChannelId),
        "main_package_name" to Pair(R.string.main_package_name, ::getMainPackageName),
        "registration_number" to Pair(R.string.registration_number, ::getRegistrationNumber),
        "um_sdk_auth_info" to Pair(R.string.um_sdk_auth_info, ::getUmSdkAuthInfo),
        "pangolin_app_id" to Pair(R.string.pangolin_app_id, ::getPangolinAppId),
        "pangolin_gro_more_open_screen_id" to Pair(
            R.string.pangolin_gro_more_open_screen_id,
            ::getPangolinGroMoreOpenScreenId
        ),
        "pangolin_gro_more_excitation_id" to Pair(
            R.string.pangolin_gro_more_excitation_id,
            ::getPangolinGroMoreExcitationId
        ),
        "pangolin_gro_more_banner_id" to Pair(
            R.string.pangolin_gro_more_banner_id,
            ::getPangolinGroMoreBannerId
        ),
        "pangolin_gro_more_insert_full_id" to Pair(
            R.string.pangolin_gro_more_insert_full_id,
            ::getPangolinGroMoreInsertFullId
        ),
        "pangolin_log_id" to Pair(R.string.pangolin_log_id, ::getPangolinLogId),
    )

    private fun getQqHulianAppId(params: AdminParams): String {
        return params.qq_hulian_app_id
    }

    private fun getPayWechatAppId(params: AdminParams): String {
        return params.pay_wechat_app_id
    }

    private fun getPayAlipayAppId(params: AdminParams): String {
        return params.pay_alipay_app_id
    }

    private fun getSubChannelId(params: AdminParams): String {
        return params.sub_channel_id
    }

    private fun getMainPackageName(params: AdminParams): String {
        return params.main_package_name
    }

    private fun getRegistrationNumber(params: AdminParams): String {
        return params.registration_number
    }

    private fun getUmSdkAuthInfo(params: AdminParams): String {
        return params.um_sdk_auth_info
    }

    private fun getPangolinAppId(params: AdminParams): String {
        return params.pangolin_app_id
    }

    private fun getPangolinGroMoreOpenScreenId(params: AdminParams): String {
        return params.pangolin_gro_more_open_screen_id
    }

    private fun getPangolinGroMoreExcitationId(params: AdminParams): String {
        return params.pangolin_gro_more_excitation_id
    }

    private fun getPangolinGroMoreBannerId(params: AdminParams): String {
        return params.pangolin_gro_more_banner_id
    }

    private fun getPangolinGroMoreInsertFullId(params: AdminParams): String {
        return params.pangolin_gro_more_insert_full_id
    }

    private fun getPangolinLogId(params: AdminParams): String {
        return params.pangolin_app_id
    }

    /**
     * For example, sub_channel_id with a network value of "3" returns "3". With an empty network
     * value, the string resource is returned with all spaces stripped.
     */
    fun getParams(paramName: String): String? {
        val androidParams: AdminParams? = AnGuoParams.getNetWorkParams()

        val pair = paramMap[paramName]
        if (pair != null) {
            val (paramResId, getterFunc) = pair

            // Null when no network params are available, which leads to the resource fallback
            // below.
            val param: String? = androidParams?.let { getterFunc(it) }

            return if (!TextUtils.isEmpty(param)) {
                param
            } else {
                // When network params exist but hold an empty qq_hulian_app_id or
                // pay_wechat_app_id, the result is an empty string rather than the resource value;
                // every other name still falls back.
                if (androidParams != null) {
                    when (paramName) {
                        "qq_hulian_app_id",
                        "pay_wechat_app_id" -> {
                            return ""
                        }

                        else -> {

                        }
                    }
                }
                // Only plain space characters are removed; tabs and other whitespace remain.
                val paramFromStringRes = AGBase.mContext.getString(paramResId)
                paramFromStringRes.replace(" ", "")
            }
        } else {
            LL.e("No mapping found for parameter: $paramName")
            return null
        }
    }

    /**
     * True only when sub_channel_id is non-empty and parses to a number above zero, and
     * main_package_name is non-empty; a sub_channel_id of "0" gives false.
     */
    fun isChannelPackageName(): Boolean {
        val subChannelId = getParams("sub_channel_id")
        val mainPackageName = getParams("main_package_name")
        return !TextUtils.isEmpty(subChannelId) && subChannelId!!.toInt() > 0 && !TextUtils.isEmpty(
            mainPackageName
        )
    }
}
