/*
 * Declares Retrofit suspend endpoints for withdrawals: submitting a request, paging through
 * history, binding a payout account and a server-side check.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetPaginationResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.bean.WithDrawCheck
import com.norbelia.total.bean.WithdrawHistory

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * withdraw and bindAccount send a caller-built map as the request body, so its keys and value
 * types come entirely from the caller; list takes the page number as a query parameter.
 */
interface AGWithdrawApi {
    /**
     * 提现申请
     */
    @POST("/api/v2/withdraw/withdrawV2")
    suspend fun withdraw(@Body hm: HashMap<String, Any>): NetResponse

    /**
     * 列表
     * 请求参数
     * page: 页码
     */
    @GET("/api/v2/withdraw/listV2")
    suspend fun list(@Query("page") page: Int): NetPaginationResponse<WithdrawHistory>

    /**
     * 绑定提现账号
     */
    @POST("/api/v2/withdraw/bindV2")
    suspend fun bindAccount(@Body hm: HashMap<String, Any>): NetResponse

    /**
     * 检查
     */
    @GET("/api/v2/withdraw/check")
    suspend fun check(): NetDataResponse<WithDrawCheck>
}
