/*
 * Declares the suspend Retrofit calls for VIP orders, the one-day trial and exchanging points for
 * VIP.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.bean.HuaweiOneDayVip
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * createVipOrder and integralExchangeVip are POSTs that put every argument in the query string.
 * money is written with its toString, so 9.9 becomes money=9.9. Paths without a leading slash
 * resolve against the base URL's path, while "/api/..." replaces that path. isGetOneDayVip
 * declares a nullable payload type.
 */
interface AGVipApi {

    /**
     * 创建 VIP 订单
     */
    @POST("/api/v2/vip/createOrder")
    suspend fun createVipOrder(
        @Query("app_name") appName: String,
        @Query("level") level: String,
        @Query("type") type: String,
        @Query("pay_app_id") payAppId: String,
        @Query("money") money: Double,
        @Query("subject") subject: String,
        @Query("method") method: String,
    ): NetDataResponse<CourseSkuCodeDetail>

    /**
     * 判断用户是否可以领取一天 VIP
     */
    @GET("api/v2/vip/isGetOneDayVipV2")
    suspend fun isGetOneDayVip(): NetDataResponse<HuaweiOneDayVip?>


    /**
     * 领取一天试用 VIP
     */
    @POST("api/v2/vip/getOneDayVipByTryOut")
    suspend fun getOneDayVipByTryOut(): NetResponse

    /**
     * 积分兑换 VIP
     */
    @POST("api/v2/vip/integralExchangeVip")
    suspend fun integralExchangeVip(
        @Query("app_name") appName: String,
        @Query("subject") subject: String,
        @Query("level") level: Int,
    ): NetResponse

}
