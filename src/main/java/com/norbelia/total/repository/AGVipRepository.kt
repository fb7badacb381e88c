/*
 * Handles membership through AGVipApi: claiming the one-day trial and checking whether it was
 * claimed, exchanging points for a membership level, and creating a paid membership order.
 */
package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGVipApi

import javax.inject.Inject

/**
 * integralExchangeVip passes level as an Int, while createVipOrder passes it as a String; both
 * return the API result as is.
 */
class AGVipRepository @Inject constructor(private val myAPi: AGVipApi) {

    // 获取一天会员 ， 试用获取一天会员
    suspend fun getOneDayVipByTryOut() = myAPi.getOneDayVipByTryOut()

    // 是否已领取一天会员
    suspend fun isGetOneDayVip() = myAPi.isGetOneDayVip()

    // 积分兑换会员
    suspend fun integralExchangeVip(appName: String, subject: String, level: Int) =
        myAPi.integralExchangeVip(appName, subject, level)

    //创建 会员订单
    suspend fun createVipOrder(
        appName: String,
        level: String,
        type: String,
        payAppId: String,
        money: Double,
        subject: String,
        method: String
    ) = myAPi.createVipOrder(appName, level, type, payAppId, money, subject, method)

}
