/*
 * Fetches a goods item's detail through the activity's view model and writes the result into
 * Compose state. The activity's loading indicator is shown around the request.
 */
package com.norbelia.total.activity.goods

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.norbelia.total.bean.Goods
import com.norbelia.total.bean.SubGoods

fun loadGoodsDetail(
    goods: Goods?,
    activity: GoodsDetailActivity,
    subGoodsList: SnapshotStateList<SubGoods>,
    goodsState: MutableState<Goods?>,
    selectedSubGoodsState: MutableState<SubGoods?>,
) {
    // A null goods does nothing and shows no loading.
    goods?.let { goodsItem ->
        activity.showLoading()
        activity.agGoodsViewModel.queryGoodsDetail(
            goodsItem.id,
            onSuccess = {
                activity.dismissLoading()
                goodsState.value = it.main
                subGoodsList.clear()
                subGoodsList.addAll(it.sub)
                if (it.sub.isNotEmpty() && selectedSubGoodsState.value == null) {
                    // The first sub-goods is picked only when nothing is selected yet, so a reload
                    // keeps the existing selection.
                    selectedSubGoodsState.value = it.sub.first()
                }
            },
            onError = {
                activity.dismissLoading()
            }
        )
    }
}
