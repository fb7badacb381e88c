/*
 * Exposes one GET that fetches customer-service WeChat and QQ contact details, decoded into
 * QQWechat inside a NetDataResponse.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.QQWechat

import retrofit2.http.GET

interface AGContactApi {

    /**
     * 获取客服微信QQ信息
     */
    @GET("/api/v2/app/contact/getWechatAndQQ")
    suspend fun getQQAndWechat(): NetDataResponse<QQWechat>
}
