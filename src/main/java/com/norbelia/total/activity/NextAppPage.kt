/*
 * Advances the shared page counter and fetches that page with the current search query.
 */
package com.norbelia.total.activity

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * @desc : 下一页应用页面
 */
internal suspend fun nextAppPage(
    activity: AGMarketActivity,
    isLoading: MutableState<Boolean>,
    page: MutableIntState,
    searchQuery: MutableState<String?>,
) {
    // Incremented first so fetchApps gets the new value: page 1 becomes 2, and page 2 is
    // requested.
    page.intValue = page.intValue + 1
    fetchApps(
        activity = activity,
        isLoading = isLoading,
        page = page.intValue,
        searchQuery = searchQuery.value
    )
}
