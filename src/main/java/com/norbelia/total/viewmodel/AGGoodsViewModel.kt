/*
 * Exposes goods and order network calls to the UI: each method hands a repository call to
 * launchNetRequest with a success lambda and an error lambda. Results reach callers only through
 * the onSuccess and onError callbacks, as the class keeps no state beyond the repository. List and
 * detail calls unwrap the response's data field, while commit and confirm report success with no
 * value.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import com.norbelia.total.bean.Goods
import com.norbelia.total.bean.GoodsList
import com.norbelia.total.bean.GoodsOrder
import com.norbelia.total.repository.AGGoodsRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject

/**
 * Hilt injects AGGoodsRepository, so instances come from Hilt's ViewModel factory, not direct
 * construction.
 */
@HiltViewModel
class AGGoodsViewModel @Inject constructor(
    val mRepository: AGGoodsRepository
) : BaseNetViewModel() {

    fun commitOrder(
        name: String,
        subName: String,
        payType: Int,
        dealIntegral: Long,
        orderIntegral: Long,
        count: Int,
        outTradeNo: String,
        createdTime: String,
        goodsIconKey: String,
        goodsId: Long,
        receiptName: String,
        receiptPhone: String,
        receiptArea: String,
        receiptAddress: String,
        subGoodsId: Long,

        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        launchNetRequest(
            {
                // The fifteen values are passed by position in declared order, so reordering
                // either signature could silently swap same-typed Long ids or String receipt
                // fields.
                mRepository.commitOrder(
                    name, subName, payType,
                    dealIntegral, orderIntegral, count,
                    outTradeNo, createdTime, goodsIconKey,
                    goodsId, receiptName, receiptPhone,
                    receiptArea, receiptAddress, subGoodsId
                )
            },
            { onSuccess() },
            { _, msg -> onError(msg) }
        )
    }

    fun confirmOrder(
        id: Long,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // The error lambda drops its first argument and forwards only the message text.
        launchNetRequest(
            { mRepository.confirmOrder(id) },
            { onSuccess() },
            { _, msg -> onError(msg) }
        )
    }

    /**
     * Because size sits before the callbacks, a caller that omits it must pass the callbacks by
     * name, for example getAllGoods(2, onSuccess = …, onError = …), which requests page 2 with 15
     * items.
     */
    fun getAllGoods(
        page: Int,
        size: Int = 15,
        onSuccess: (List<Goods>) -> Unit,
        onError: (String) -> Unit
    ) {
        launchNetRequest(
            { mRepository.getAllGoods(page, size) },
            { onSuccess(it.data) },
            { _, msg -> onError(msg) }
        )
    }

    fun getAllOrder(
        data: Map<String, Any>,
        onSuccess: (List<GoodsOrder>) -> Unit,
        onError: (String) -> Unit
    ) {
        // The map reaches the repository unchanged; no keys are added here.
        launchNetRequest(
            { mRepository.getAllOrder(data) },
            { onSuccess(it.data) },
            { _, msg -> onError(msg) }
        )
    }

    fun queryGoodsDetail(
        id: Long,
        onSuccess: (GoodsList) -> Unit,
        onError: (String) -> Unit
    ) {
        launchNetRequest(
            { mRepository.queryGoodsDetail(id) },
            { onSuccess(it.data) },
            { _, msg -> onError(msg) }
        )
    }
}
