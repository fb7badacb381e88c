/*
 * Looks up shipment tracking for one parcel: a GET sends phone, shipper_code and logistic_code as
 * URL query parameters, and the result is decoded into Express.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.Express
import com.norbelia.total.bean.NetDataResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface AGExpressApi {
    //express/getExpress
    @GET("/api/v2/express/getExpress")
    suspend fun getExpress(
        @Query("phone") phone: String,
        @Query("shipper_code") shipperCode: String,
        @Query("logistic_code") logisticCode: String
    ): NetDataResponse<Express>
}
