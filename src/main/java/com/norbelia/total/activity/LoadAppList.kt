/*
 * Copies the latest fetched page from liveDataList into the displayed appList and ends the loading
 * state.
 */
package com.norbelia.total.activity

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.norbelia.total.bean.AdminParams

/**
 * @desc : 加载应用列表
 */
internal suspend fun loadAppList(
    appList: SnapshotStateList<AdminParams>,
    page: MutableIntState,
    liveDataList: State<List<AdminParams>>,
    isLoading: MutableState<Boolean>,
) {
    // Page 1 starts a fresh list, so earlier rows are dropped; later pages append, so page 2 keeps
    // page 1's rows.
    if (page.intValue == 1) {
        appList.clear()
    }
    val results = liveDataList.value
    if (results.isNotEmpty()) {
        appList.addAll(results)
    }
    isLoading.value = false
}
