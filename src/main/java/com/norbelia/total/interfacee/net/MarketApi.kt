/*
 * Declares one Retrofit GET endpoint returning a list of AdminParams.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.AdminParams
import com.norbelia.total.bean.NetDataListResponse

import java.util.HashMap

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

interface MarketApi {


    /**
     * Each map entry becomes its own query parameter; the Content-Type header is fixed although
     * this GET sends no body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("/api/v1/admin/app/list")
    suspend fun getDevelopOtherApps(@QueryMap hmData: HashMap<String, Any>): NetDataListResponse<AdminParams>
}
