/*
 * Declares the points endpoints: the user's points summary, adding or deducting an amount with a
 * subject, creating a paid order that buys points, and a paged history list.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.bean.IntegralHistory
import com.norbelia.total.bean.IntegralTotal
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AGIntegralApi {


    @GET("api/v2/integral/getInfo")
    suspend fun integralRank(): NetDataResponse<IntegralTotal>

    /**
     * integralAdd and integralReduce take the same arguments, a Long fraction and a subject
     * string, and differ only in their path.
     */
    @POST("api/v2/integral/addIntegral")
    suspend fun integralAdd(
        @Query("fraction") fraction: Long,
        @Query("subject") subject: String,
    ): NetResponse

    /**
     * money is a Double that Retrofit converts with toString, so 9.9 goes out as money=9.9 and
     * 10.0 as money=10.0. The created order comes back as CourseSkuCodeDetail.
     */
    @POST("api/v2/integral/createOrder")
    suspend fun createIntegralOrder(
        @Query("app_name") appName: String,
        @Query("integral") integral: Long,
        @Query("type") type: String,
        @Query("pay_app_id") payAppId: String,
        @Query("money") money: Double,
        @Query("subject") subject: String,
        @Query("method") method: String
    ): NetDataResponse<CourseSkuCodeDetail>

    @POST("api/v2/integral/reduceIntegral")
    suspend fun integralReduce(
        @Query("fraction") fraction: Long,
        @Query("subject") subject: String
    ): NetResponse

    /**
     * Pages are requested by both page and size; the list arrives as a MutableList inside the
     * response.
     */
    @GET("api/v2/integral/historyList")
    suspend fun integralHistoryList(
        @Query("page") page: Int,
        @Query("size") size: Int,
    ): NetDataResponse<MutableList<IntegralHistory>>
}
