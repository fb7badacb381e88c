/*
 * Publishes withdrawal history as a paged flow. The Pager builds a WithdrawHistoryPagingSource
 * over the withdraw repository, and cachedIn keeps loaded pages in viewModelScope so new
 * collectors reuse them.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.norbelia.total.pagesource.WithdrawHistoryPagingSource
import com.norbelia.total.repository.AGIntegralRepository
import com.norbelia.total.repository.AGWithdrawRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject

@HiltViewModel
class AGWithdrawHistoryViewModel @Inject constructor(
    val mAGIntegralRepository: AGIntegralRepository,
    val mAGWithdrawRepository: AGWithdrawRepository
) : BaseNetViewModel() {
    /**
     * Loads 20 items per page without placeholders and keeps at most 100 items, so older pages are
     * dropped after about five.
     */
    val historyPagingSource = Pager(
        PagingConfig(pageSize = 20, enablePlaceholders = false, maxSize = 100)
    ) {
        WithdrawHistoryPagingSource(mAGWithdrawRepository)
    }.flow.cachedIn(viewModelScope)
}
