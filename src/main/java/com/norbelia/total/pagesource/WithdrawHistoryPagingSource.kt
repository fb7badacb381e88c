/*
 * Pages withdrawal history records from AGWithdrawRepository.list, using 1-based page numbers as
 * keys. Each load wraps the returned list in a Page that links back to page - 1 unless it is page
 * 1, and forward to page + 1 unless has_more is 0. Failures become LoadResult.Error without being
 * logged.
 */
package com.norbelia.total.pagesource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norbelia.total.bean.WithdrawHistory
import com.norbelia.total.repository.AGWithdrawRepository

class WithdrawHistoryPagingSource(
    private val userService: AGWithdrawRepository,
) : PagingSource<Int, WithdrawHistory>() {
    /**
     * The page key of the page closest to the anchor item position is used for refresh.
     */
    override fun getRefreshKey(state: PagingState<Int, WithdrawHistory>): Int? =
        state.anchorPosition?.let { anchor ->
            val anchorPage = state.closestPageToPosition(anchor)
            // Same derivation as the conversation source: prevKey 1 gives 2, or with no prevKey,
            // nextKey 2 gives 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, WithdrawHistory> {
        val page = params.key ?: 1
        return try {
            val res = userService.list(page)
            val items = res.data.list
            // A has_more of 0 ends forward paging. Any other value, such as 1, asks for page + 1
            // next.
            LoadResult.Page(
                data = items,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (res.data.has_more == 0) null else page + 1,
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
