/*
 * Renders a paging flow as a full-size list over a 90%-opaque background colour, with error, empty
 * and loading states. An error from either refresh or append replaces the whole list with the
 * refresh view. That view's action calls the caller's onRefresh rather than the paging items. A
 * loader is layered on top whenever refresh or append is loading, over whichever branch is
 * showing.
 */
package com.norbelia.total.compose.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.norbelia.total.ui.compose.components.BuildFullLoading
import kotlinx.coroutines.flow.Flow

private const val TAG = "BaseItemCaptainCallList"

@Composable
fun <T : Any> BaseUserPagerItemList(
    pagingFlow: Flow<PagingData<T>>,
    onRefresh: () -> Unit,
    itemContent: @Composable (Int, T) -> Unit,
    emptyContent: @Composable () -> Unit = {
        BaseDefaultEmpty()
    }
) {

    val items = pagingFlow.collectAsLazyPagingItems()
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background.copy(alpha = 0.9f))
    ) {
        // Error is checked first, so a failed append also hides rows already loaded. For example,
        // 40 loaded rows give way to the refresh view.
        when {
            (items.loadState.refresh is LoadState.Error || items.loadState.append is LoadState.Error)
            -> {
                // 显示错误提示和刷新按钮
                AGRefreshFull({ onRefresh() })
            }

            // During the first load, itemCount is 0, so emptyContent shows under the loader
            // overlay.
            items.itemCount == 0 -> {
                emptyContent()
            }

            else -> {
                // 使用Column来显示数据
                LazyColumn(Modifier,verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Reading items by index lets the pager request further pages as rows
                    // scroll into view.
                    this.items(count = items.itemCount) { index ->
                        items[index]?.let { item -> itemContent(index, item) }
                    }
                }
            }
        }

        // 加载中时显示正在加载标志
        if (items.loadState.refresh is LoadState.Loading
            || items.loadState.append is LoadState.Loading
        ) {
            // Drawn last in the Box, so it overlays the list or empty view rather than replacing
            // it.
            BuildFullLoading()
        }
    }


}
