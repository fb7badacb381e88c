/*
 * Wraps AGIntegralApi so callers can read the points ranking and paged points history, add or
 * deduct points, and create a points top-up order as suspend calls. Each method forwards its
 * arguments unchanged and returns what the API returns.
 */
package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGIntegralApi

import javax.inject.Inject

/**
 * Nothing is cached or retried here; integralHistoryList defaults its page size to 15, so
 * integralHistoryList(2) asks for page 2 with size 15.
 */
class AGIntegralRepository @Inject constructor(private val myAPi: AGIntegralApi) {

    /**
     * 获取 积分排行的接口
     */
    suspend fun integralRank() = myAPi.integralRank()

    /**
     * 增加 积分的接口
     */
    suspend fun integralAdd(fraction:Long,subject:String) = myAPi.integralAdd(fraction, subject)

    /**
     * 减少 积分的接口
     */
    suspend fun integralReduce(fraction:Long,subject:String) = myAPi.integralReduce(fraction, subject)

    /**
     * 获取 积分历史列表
     */
    suspend fun integralHistoryList(page:Int, size:Int = 15 ) = myAPi.integralHistoryList(page, size)


    //创建积分充值订单
    suspend fun createIntegralOrder(appName:String,
                                    integral:Long,
                                    type:String,
                                    payAppId:String,
                                    money:Double,
                                    subject:String,
                                    method:String) = myAPi.createIntegralOrder(appName,integral,type,payAppId,money,subject,method);

}
