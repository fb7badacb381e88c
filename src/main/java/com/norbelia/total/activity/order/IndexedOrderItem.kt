/*
 * Renders one order row of a lazy list and, on the last row, starts loading the next page. invoke
 * binds each callback to the order at position i. It then reads the shared list, paging and
 * loading state to decide whether a fetch is needed.
 */
package com.norbelia.total.activity.order

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.norbelia.total.bean.GoodsOrder

class IndexedOrderItem(
    private val items: List<GoodsOrder>,
    private val activity: AGOrderListActivity,
    private val onOrderClick: (GoodsOrder) -> Unit,
    private val onViewLogistics: (GoodsOrder) -> Unit,
    private val onBuyAgain: (GoodsOrder) -> Unit,
    private val onConfirmReceipt: (GoodsOrder, () -> Unit) -> Unit,
    private val orderList: SnapshotStateList<GoodsOrder>,
    private val isLoadingState: MutableState<Boolean>,
    private val context: Context,
    private val statusIndex: Int,
    private val pageState: MutableIntState,
    private val hasMoreState: MutableState<Boolean>
) {
    @Composable
    fun invoke(scope: LazyItemScope, i: Int) {
        val order = items[i]
        // Confirm receipt hands onConfirmReceipt a callback that sets this order's status to 3
        // when it is invoked.
        activity.OrderCard(
            order = order,
            onOrderClick = { onOrderClick(order) },
            onViewLogistics = { onViewLogistics(order) },
            onBuyAgain = { onBuyAgain(order) },
            onConfirmReceipt = { onConfirmReceipt(order) { order.status = 3 } }
        )

        // Load the next page once the last item is shown.
        if (i == orderList.size - 1 && hasMoreState.value && !isLoadingState.value) {
            val page = pageState.value
            // Keyed on the page value, so recompositions with the same page reuse the running
            // effect instead of fetching again.
            LaunchedEffect(page) {
                fetchOrders(activity, context, statusIndex, orderList, isLoadingState, pageState, hasMoreState, pageState.value)
            }
        }
    }
}
