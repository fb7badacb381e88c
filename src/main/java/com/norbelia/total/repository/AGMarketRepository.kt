/*
 * Asks the market API for a developer's other apps, packing the query into a map request.
 */
package com.norbelia.total.repository

import com.norbelia.total.bean.AdminParams
import com.norbelia.total.bean.NetDataListResponse
import com.norbelia.total.interfacee.net.MarketApi

import java.util.HashMap

import javax.inject.Inject

/**
 * 市场相关功能接口
 */
class AGMarketRepository @Inject constructor(private val myAPi: MarketApi) {

    suspend fun getDevelopOtherApps(name: String, page: Int, size: Int = 15): NetDataListResponse<AdminParams> {
        // The map carries the keys "name", "page" and "size"; size defaults to 15, so asking for
        // page 2 without a size sends size 15.
        return myAPi.getDevelopOtherApps(HashMap<String, Any>().apply {
            put("name", name)
            put("page", page)
            put("size", size)
        })
    }
}
