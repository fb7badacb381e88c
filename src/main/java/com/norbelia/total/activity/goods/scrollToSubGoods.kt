/*
 * Animates the pager to the page index stored on the sub-goods, suspending until the scroll ends.
 */
package com.norbelia.total.activity.goods

import androidx.compose.foundation.pager.PagerState
import com.norbelia.total.bean.SubGoods

internal suspend fun scrollToSubGoods(
    pagerState: PagerState,
    sub: SubGoods
) {
    pagerState.animateScrollToPage(sub.publicity_map_index.toInt())
}
