/*
 * Pages the user's feedback list with the same 1-based page numbers. load fetches a page, logs the
 * page, item count, has_more flag and next key, and returns a Page; a thrown exception becomes
 * LoadResult.Error. getRefreshKey recovers the anchor page number by trying nextKey before
 * prevKey, the reverse order of the other two paging sources.
 */
package com.norbelia.total.pagesource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.repository.AGFeedBackRepository
import com.norbelia.total.utils.LL

/**
 * 反馈列表分页数据源
 */
class FeedBackListSource(
    private val userService: AGFeedBackRepository,
) : PagingSource<Int, FeedbackDto>() {
    override fun getRefreshKey(state: PagingState<Int, FeedbackDto>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val anchorPage = state.closestPageToPosition(anchorPosition)

        // 尝试从最近页面获取下一页key
        val nextKey = anchorPage?.nextKey
        if (nextKey != null) {
            // Page 3 has nextKey 4, so 4 - 1 gives 3.
            return nextKey - 1
        }

        // 如果没有下一页，尝试使用上一页key
        val prevKey = state.closestPageToPosition(anchorPosition)?.prevKey

        return if (prevKey != null) prevKey + 1 else null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FeedbackDto> {
        val page = params.key ?: 1

        LL.e("FeedBackListSource", "加载页面: $page")
        return try {
            val body = userService.getFeedbackList(
                page = page,
            )

            val dataList = body.data.list
            LL.e("FeedBackListSource", "返回数据数量: ${dataList.size}, has_more: ${body.data.has_more}")
            // Page 1 has no earlier page, and any other page n points back to n - 1.
            val prevKey = if (page == 1) null else page - 1
            // 根据 has_more 判断是否还有下一页
            val nextKey = if (body.data.has_more == 0) null else page + 1
            LL.e("FeedBackListSource", "nextKey: $nextKey")

            LoadResult.Page(
                data = dataList,
                prevKey = prevKey,
                nextKey = nextKey,
            )
        } catch (e: Exception) {
            LL.e("FeedBackListSource", "加载失败: $e")
            LoadResult.Error(e)
        }
    }
}
