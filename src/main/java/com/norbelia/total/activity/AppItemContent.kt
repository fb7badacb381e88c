/*
 * Renders one row of the app list and asks for the next page when the last loaded row appears.
 * Each call draws the item through the activity's MarketAppCard, with both click handlers bound to
 * that item. The shared page, isLoading, searchQuery and liveDataList states decide whether
 * nextAppPage runs.
 */
package com.norbelia.total.activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.norbelia.total.bean.AdminParams

class AppItemContent(private val items: MutableList<AdminParams>, private val activity: AGMarketActivity, private val onAppClick: (AdminParams) -> Unit, private val onActionClick: (AdminParams) -> Unit, private val appList: SnapshotStateList<AdminParams>, private val refreshTrigger: MutableIntState, private val isLoading: MutableState<Boolean>, private val liveDataList: State<List<AdminParams>>, private val page: MutableIntState, private val searchQuery: MutableState<String?>) : @Composable (LazyItemScope.(Int) -> Unit) {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        activity.MarketAppCard(
            app = item,
            refreshTrigger = refreshTrigger.intValue,
            onAppClick = AppClickAction(onAppClick, item),
            onActionClick = AppActionClickAction(onActionClick, item)
        )

        // 滚动到最后一项且 liveDataList 非空时才加载下一页
        if (index == appList.size - 1 && !isLoading.value && liveDataList.value.isNotEmpty()) {
            // The effect restarts only when page changes, so recomposing the same last row while
            // the page number is unchanged does not launch another fetch.
            LaunchedEffect(page.intValue) {
                nextAppPage(activity, isLoading, page, searchQuery)
            }
        }
    }
}
