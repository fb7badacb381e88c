/*
 * Pages one feedback thread's conversation messages for Paging 3. load asks the repository for a
 * 1-based page of feedBackId and wraps the list in a Page whose keys are the neighbouring page
 * numbers. getRefreshKey maps the scroll anchor back to a page number, so a refresh reloads around
 * the visible item.
 */
package com.norbelia.total.pagesource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.norbelia.total.bean.ConversationDto
import com.norbelia.total.repository.AGFeedBackRepository
import com.norbelia.total.utils.LL

/**
 * 对话列表分页数据源
 */
class ConversionListSource(
    val feedBackId: Int,
    private val userService: AGFeedBackRepository,
) : PagingSource<Int, ConversationDto>() {
    /**
     * The page number of the page closest to the anchor position is returned as the refresh key.
     */
    override fun getRefreshKey(state: PagingState<Int, ConversationDto>): Int? {
        return state.anchorPosition?.let { anchor ->
            val closest = state.closestPageToPosition(anchor)
            // Derives the anchor page's own number from its neighbours. A page with prevKey 2 is
            // page 3. The first page has no prevKey, so its nextKey 2 minus 1 gives 1.
            closest?.prevKey?.plus(1) ?: closest?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ConversationDto> {
        // A null key means the initial load, which starts at page 1.
        val page = params.key ?: 1
        return try {
            val body = userService.fetchConversations(
                feedBackId = feedBackId,
                page = page,
            )

            val dataList = body.data.list
            val prevKey = if (page == 1) null else page - 1
            // 根据 has_more 判断是否还有下一页
            val nextKey = if (body.data.has_more == 0) null else page + 1

            LoadResult.Page(
                data = dataList,
                prevKey = prevKey,
                nextKey = nextKey,
            )
        } catch (e: Exception) {
            LL.e("ConversionListSource", "加载失败: $e")
            // Any exception, including a failed request, is returned as an error result instead of
            // being thrown out of load.
            LoadResult.Error(e)
        }
    }
}
