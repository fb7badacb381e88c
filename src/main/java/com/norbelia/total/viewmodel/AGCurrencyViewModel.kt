/*
 * Loads the currency list into a Compose snapshot list that the UI can read, with the activity's
 * loading indicator wrapped around the request. getData shows the loading indicator and starts the
 * request. The success handler and the error handler both dismiss it, and only success changes
 * data.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.norbelia.total.activity.AGCurrencyActivity
import com.norbelia.total.bean.CurrencyName
import com.norbelia.total.bean.NetDataListResponse
import com.norbelia.total.repository.AGCurrencyRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel

import javax.inject.Inject

@HiltViewModel
class AGCurrencyViewModel @Inject constructor(
    val mRepository: AGCurrencyRepository
) : BaseNetViewModel() {

    val data: SnapshotStateList<CurrencyName> = mutableStateListOf()

    fun getData(agCurrencyActivity: AGCurrencyActivity) {
        agCurrencyActivity.showLoading()
        launchNetRequest(
            request = { mRepository.index() },
            onSuccess = { response -> onCurrencyDataLoaded(agCurrencyActivity, this, response) },
            onError = { code, msg -> onCurrencyDataError(agCurrencyActivity, code, msg) },
        )
    }

    private fun onCurrencyDataLoaded(
        agCurrencyActivity: AGCurrencyActivity,
        model: AGCurrencyViewModel,
        response: NetDataListResponse<CurrencyName>
    ) {
        agCurrencyActivity.dismissLoading()
        // Items are appended rather than replaced, so a second successful getData call adds its
        // currencies after those of the first.
        model.data.addAll(response.data)
    }

    private fun onCurrencyDataError(
        agCurrencyActivity: AGCurrencyActivity,
        code: Int,
        msg: String
    ) {
        // The error is not shown to the user, and data keeps its previous contents.
        agCurrencyActivity.dismissLoading()
    }
}
