/*
 * Shows the user's goods orders in tabs by status, loaded from the server 15 at a time.
 * fetchOrders sends the request and writes the result into state held by OrderList: the list, the
 * loading flag, the next page and whether more pages may exist. Each tab index is sent as the
 * status code, and OrderCard takes its status label from the same string array, so that array's
 * order must match the codes. Confirming receipt updates the order in place instead of reloading.
 */
package com.norbelia.total.activity.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.express.ExpressActivity
import com.norbelia.total.activity.goods.GoodsDetailActivity
import com.norbelia.total.bean.Goods
import com.norbelia.total.bean.GoodsOrder
import com.norbelia.total.ui.compose.AGBack
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGGoodsViewModel
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils

/**
 * Loads one page (15) of orders for the tab; statusIndex 0 is all, otherwise the order status
 * (1 to ship, 2 shipped, 3 received). Page 1 replaces the list.
 */
fun fetchOrders(
    activity: AGOrderListActivity,
    context: Context,
    statusIndex: Int,
    orderList: SnapshotStateList<GoodsOrder>,
    isLoadingState: MutableState<Boolean>,
    pageState: MutableIntState,
    hasMoreState: MutableState<Boolean>,
    page: Int
) {
    // Set before the request, so OrderList's load condition turns false and no second load starts
    // while this one runs.
    isLoadingState.value = true
    // On success, page 1 replaces the list and later pages append, and the next page becomes page
    // + 1. More pages are assumed only after a full page: 15 items keep hasMore true, while 7 or 0
    // set it false. Errors also clear hasMore, which stops OrderList from loading again on its
    // own.
    activity.viewModel.getAllOrder(
        data = mapOf("page" to page, "size" to 15, "status" to statusIndex),
        onSuccess = { list ->
            isLoadingState.value = false
            if (page == 1) orderList.clear()
            orderList.addAll(list)
            pageState.intValue = page + 1
            hasMoreState.value = list.size >= 15
        },
        onError = {
            isLoadingState.value = false
            hasMoreState.value = false
            ToastUtils.showText(it)
        }
    )
}

@AndroidEntryPoint(AGBaseActivity::class)
class AGOrderListActivity : Hilt_AGOrderListActivity() {

    /**
     * Public so the top-level fetchOrders can call getAllOrder.
     */
    val viewModel by viewModels<AGGoodsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AGThemeCompose {
                // The tab index doubles as the status code sent to the server.
                val tab = remember { mutableIntStateOf(0) }
                // key on the tab index discards OrderList's remembered list, page and flags on
                // every switch, so each tab starts again from page 1.
                AGBack(titleRes = R.string.my_orders, content = {
                    val tabs = stringArrayResource(R.array.order_status)
                    TabRow(tab.intValue) {
                        tabs.forEachIndexed { i, t ->
                            Tab(
                                selected = tab.intValue == i,
                                onClick = { tab.intValue = i },
                                text = { Text(t) }
                            )
                        }
                    }
                    key(tab.intValue) { OrderList(tab.intValue) }
                })
            }
        }
    }

    @Composable
    private fun OrderList(statusIndex: Int) {
        val orders = remember { mutableStateListOf<GoodsOrder>() }
        val loading = remember { mutableStateOf(false) }
        val page = remember { mutableIntStateOf(1) }
        val hasMore = remember { mutableStateOf(true) }
        // Used for both a card tap and the logistics button. It opens the tracking screen with the
        // order's phone, shipper code and logistic code, which may be empty.
        val open: (GoodsOrder) -> Unit = { o ->
            startActivity(
                Intent(this, ExpressActivity::class.java)
                    .putExtra("phone", o.phone)
                    .putExtra("shipper_code", o.shipper_code)
                    .putExtra("logistic_code", o.logistic_code)
            )
        }
        // Loads page 1 only when nothing is shown, more may exist and no load is running. An empty
        // first page sets hasMore false, so an empty tab does not reload in a loop.
        if (orders.isEmpty() && hasMore.value && !loading.value) {
            androidx.compose.runtime.LaunchedEffect(statusIndex) {
                fetchOrders(
                    activity = this@AGOrderListActivity,
                    context = this@AGOrderListActivity,
                    statusIndex = statusIndex,
                    orderList = orders,
                    isLoadingState = loading,
                    pageState = page,
                    hasMoreState = hasMore,
                    page = 1
                )
            }
        }
        LazyColumn(Modifier.padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // On confirmed receipt, the item at index i becomes a copy with status 3 (2 becomes
            // 3), which hides its confirm button. The order stays in the current tab until the
            // list is loaded again.
            items(orders.size, key = IndexedItemKey({ _, o -> o.id }, orders)) { i ->
                IndexedOrderItem(
                    items = orders,
                    activity = this@AGOrderListActivity,
                    onOrderClick = open,
                    onViewLogistics = open,
                    onBuyAgain = { o ->
                        startActivity(
                            Intent(this@AGOrderListActivity, GoodsDetailActivity::class.java)
                                .putExtra("data", Goods(id = o.good_id))
                        )
                    },
                    onConfirmReceipt = { o, done ->
                        viewModel.confirmOrder(
                            id = o.id,
                            onSuccess = {
                                orders[i] = o.copy(status = 3)
                                done()
                            },
                            onError = { ToastUtils.showText(it) }
                        )
                    },
                    orderList = orders,
                    isLoadingState = loading,
                    context = this@AGOrderListActivity,
                    statusIndex = statusIndex,
                    pageState = page,
                    hasMoreState = hasMore
                ).invoke(this, i)
            }
        }
    }

    @Composable
    fun OrderCard(
        order: GoodsOrder,
        onOrderClick: () -> Unit,
        onViewLogistics: () -> Unit,
        onBuyAgain: () -> Unit,
        onConfirmReceipt: () -> Unit
    ) {
        // Only codes 1 to 3 get a label, read from the tab array at that index; any other code
        // shows an empty label.
        val status = if (order.status in 1..3) stringArrayResource(R.array.order_status)[order.status] else ""
        Card(Modifier.fillMaxWidth().clickable(onClick = onOrderClick)) {
            Column(Modifier.padding(12.dp)) {
                Row {
                    Text(stringResource(R.string.order_no, order.id), Modifier.weight(1f))
                    Text(status)
                }
                // The shipper and tracking line, and the logistics button below, appear only when
                // a tracking code exists.
                if (order.logistic_code.isNotEmpty()) Text("${order.shipper_code} ${order.logistic_code}")
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, androidx.compose.ui.Alignment.End)
                ) {
                    if (order.logistic_code.isNotEmpty()) {
                        OutlinedButton(onViewLogistics) { Text(stringResource(R.string.view_logistics)) }
                    }
                    OutlinedButton(onBuyAgain) { Text(stringResource(R.string.buy_again)) }
                    // Only status 2 offers confirmation.
                    if (order.status == 2) {
                        OutlinedButton(onConfirmReceipt) { Text(stringResource(R.string.confirm_receipt)) }
                    }
                }
            }
        }
    }
}
