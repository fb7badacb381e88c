/*
 * Collects a paging flow into lazy items and chooses one full-area view from the refresh state: a
 * loader, an error view with a refresh action, an empty placeholder, or the list itself. The
 * pull-to-refresh gesture, the indicator and the full loader all follow the same
 * refresh-is-Loading flag, so they appear and clear together. When canLoadMore is true, the list
 * ends with a footer row driven by the append state.
 */
package com.norbelia.total.compose.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.norbelia.total.ui.compose.components.BuildFullLoading
import kotlinx.coroutines.flow.Flow

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun <T : Any> AGSwipeRefreshList(
    pagingFlow: Flow<PagingData<T>>,
    itemContent: @Composable (Int, T?) -> Unit,
    modifier: Modifier = Modifier,
    canLoadMore: Boolean = true
) {
    // 获取分页数据流，并将其收集为 LazyPagingItems 对象
    val items = pagingFlow.collectAsLazyPagingItems()

    // 下拉刷新状态，刷新时重新加载分页数据
    val pullRefreshState = rememberPullRefreshState(
        items.loadState.refresh is LoadState.Loading,
        {
            // refresh() reloads from the first page. The indicator stops once refresh.loadState
            // leaves Loading.
            items.refresh()
        }
    )
    Box(
        modifier
            .pullRefresh(pullRefreshState)
    ) {
        // Branch order matters here. Loading and Error are tested before itemCount, so an empty
        // list during the first load shows the loader rather than the empty view.
        when {
            items.loadState.refresh is LoadState.Loading -> {
                // 显示正在加载
                BuildFullLoading()
            }

            items.loadState.refresh is LoadState.Error -> {
                // 显示错误提示和刷新按钮
                AGRefreshFull({ items.refresh() })
            }

            // Reached only when refresh is NotLoading. For example, a successful load that returns
            // zero rows shows the empty view.
            items.itemCount == 0 -> {
                AGEmptyListFull()
            }

            else -> {
                LazyColumn(
                    // 设置列表占据整个宽度
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // 显示列表项
                    for (index in 0 until items.itemCount) {
                        item {
                            // The item can be null while its page is not loaded yet, which is why
                            // itemContent takes T?.
                            itemContent(index, items[index])
                        }
                    }
                    // The footer follows only the append state. NotLoading shows the end footer
                    // only once the end of the data has been reached.
                    if (canLoadMore) {
                        // 根据追加加载状态显示加载更多、重试或已加载完毕
                        when (items.loadState.append) {
                            is LoadState.Loading -> {
                                item {
                                    AGLoadingNext()
                                }
                            }

                            is LoadState.Error -> {
                                item {
                                    // retry() re-runs only the failed append load and keeps the
                                    // rows already shown, unlike the refresh() used for a failed
                                    // first load.
                                    AGRefreshFull({ items.retry() })
                                }
                            }

                            is LoadState.NotLoading -> {
                                if (items.loadState.append.endOfPaginationReached) {
                                    item {
                                        AGLoadMoreOver()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Declared after the content, so it draws over it at the top centre of the Box.
        PullRefreshIndicator(
            refreshing = items.loadState.refresh is LoadState.Loading,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter),
        )
    }

}
