/*
 * Wraps AGGoodsApi for a goods store: paging goods, loading one item's detail, placing an order,
 * listing orders and confirming receipt. Each call forwards straight to the API and returns its
 * wrapper, so no validation or caching happens here.
 */
package com.norbelia.total.repository

import com.norbelia.total.bean.Goods
import com.norbelia.total.bean.GoodsList
import com.norbelia.total.bean.GoodsOrder
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.interfacee.net.AGGoodsApi
import javax.inject.Inject

class AGGoodsRepository @Inject constructor(private val myAPi: AGGoodsApi) {
    suspend fun getAllGoods(
       page: Int,
       size: Int
    ): NetDataResponse<List<Goods>> {
        // page and size have no defaults here, so every caller must choose both.
        return myAPi.getAllGoods(page, size)
    }

    suspend fun queryGoodsDetail(
        goodsId:Long
    ): NetDataResponse<GoodsList> {
        return myAPi.queryGoodsDetail(goodsId)
    }

    suspend fun commitOrder(name: String, subName: String,
                            payType: Int, dealIntegral: Long,
                            orderIntegral: Long, count: Int,
                            outTradeNo: String, createdTime: String,
                            goodsIconKey: String, goodsId: Long,
                            receiptName: String, receiptPhone: String,
                            receiptArea: String, receiptAddress: String,
                            subGoodsId: Long
    ): NetResponse {
        // All fifteen order fields are passed by position in their declared order, so adding or
        // reordering a parameter must be mirrored in AGGoodsApi.commitOrder.
        return myAPi.commitOrder(
            name, subName,
            payType, dealIntegral,
            orderIntegral, count,
            outTradeNo, createdTime,
            goodsIconKey, goodsId,
            receiptName, receiptPhone,
            receiptArea, receiptAddress,
            subGoodsId
        )
    }

    // 拉取订单列表
    suspend fun getAllOrder(data: Map<String, Any>): NetDataResponse<List<GoodsOrder>> {
        // The filter map goes out exactly as the caller built it; no paging keys are added here.
        return myAPi.getAllOrder(data)
    }

    // 确认收货
    suspend fun confirmOrder(
        id: Long
    ): NetResponse {
        // Confirms receipt of one order by its Long id.
        return myAPi.confirmOrder(id)
    }
}
