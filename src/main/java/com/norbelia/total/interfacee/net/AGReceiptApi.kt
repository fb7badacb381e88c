/*
 * Manages shipping recipients for shop orders: reading the default recipient, listing recipients
 * page by page, adding or updating one, deleting one by id, and attaching recipient fields to an
 * existing order through a PUT. Every argument travels as a query parameter.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.Receipt

import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * receiptGetAllApp takes size before page, the reverse of the goods and integral lists, so callers
 * who pass arguments by position must keep that order. receiptAddUpdate may return a null Receipt
 * inside its response.
 */
interface AGReceiptApi {

    /**
     * 获取默认收货人信息
     */
    @GET("/api/v2/goods/receipt/defaultV2")
    suspend fun receiptGetDefault(): NetDataResponse<Receipt>

    /**
     * 提交收货人信息
     */
    @PUT("/api/v2/goods/order/commitAppReceipt")
    suspend fun commitOrderReceipt(
        @Query("id") id: Long,
        @Query("receipt_name") receiptName: String,
        @Query("receipt_phone") receiptPhone: String,
        @Query("receipt_area") receiptArea: String,
        @Query("receipt_address") receiptAddress: String,
    ): NetResponse

    /**
     * 获取收货人列表
     */
    @GET("/api/v2/goods/receipt/getAllAppV2")
    suspend fun receiptGetAllApp(
        @Query("size") size: Int,
        @Query("page") page: Int
    ): NetDataResponse<MutableList<Receipt>>

    /**
     * 收货人信息更新或添加
     */
    @POST("/api/v2/goods/receipt/addOrUpdate")
    suspend fun receiptAddUpdate(
        @Query("name") name: String,
        @Query("phone") phone: String,
        @Query("address") address: String,
        @Query("check") check: Int,
        @Query("province_city_district") provinceCityDistrict: String,
        @Query("id") id: Long
    ): NetDataResponse<Receipt?>

    /**
     * 删除收货人信息
     */
    @DELETE("/api/v2/goods/address/delete")
    suspend fun receiptDelete(@Query("id") id: Long): NetResponse
}
