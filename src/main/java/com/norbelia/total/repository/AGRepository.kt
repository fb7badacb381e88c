/*
 * Fetches app-wide configuration from AGApi: package mappings, the market URL, base network
 * parameters, per-package parameters and the list of package names. networkOtherParams turns a
 * null package name into an empty string before calling the API.
 */
package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGApi

import javax.inject.Inject

class AGRepository @Inject constructor(
    private val myAPi: AGApi) {

    suspend fun packageMappings() =
        myAPi.packageMappings()

    // 获取市场
    suspend fun getMarketUrl() = myAPi.getMarketUrl()

    // 获取通用网络请求参数 baseUrl
    suspend fun getNetWorkParams() = myAPi.netWorkParams()

    // 获取指定包名的网络请求参数
    suspend fun networkOtherParams(packageName: String?) =
        myAPi.networkOtherParams(packageName.orEmpty())

    /**
     * 获取所有 AGPackageNames
     */
    suspend fun getAllPackAgeNames() = myAPi.getAllPackAgeNames()
}
