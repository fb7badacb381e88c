/*
 * Loads a page of other apps by name from the market repository and publishes it through listData,
 * with the activity's loading indicator shown while the request runs. getDevelopOtherApps starts
 * the request through launchNetRequest. On success, onOtherAppsLoaded takes over, and on failure,
 * onOtherAppsError does; both of them dismiss the loading indicator.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job

import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.bean.NetDataListResponse
import com.norbelia.total.repository.AGMarketRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel

import javax.inject.Inject

import unnamed.ToastUtils

@HiltViewModel
class AGAppMarketViewModel @Inject constructor(
    val mRepository: AGMarketRepository
) : BaseNetViewModel() {


    /**
     * Each successful load sets a new list here, and a null or empty response sets an empty list
     * rather than null; a failed request leaves the previous value in place.
     */
    val listData: MutableLiveData<List<AdminParams>> = MutableLiveData()

    // The request in flight: a new one cancels it, so a late page of an older query is never shown.
    private var appsRequest: Job? = null

    /**
     * size defaults to 15 items per page, and name, page and size are handed unchanged to the
     * repository.
     */
    fun getDevelopOtherApps(
        agBaseActivity: AGBaseActivity,
        name: String,
        page: Int,
        size: Int = 15
    ) {
        agBaseActivity.showLoading()
        appsRequest?.cancel()
        appsRequest = launchNetRequest(
            { mRepository.getDevelopOtherApps(name, page, size) },
            { response ->
                onOtherAppsLoaded(
                    agBaseActivity,
                    this,
                    response
                )
            },
            { code, msg -> onOtherAppsError(agBaseActivity, code, msg) }
        )
    }

    private fun onOtherAppsLoaded(
        agBaseActivity: AGBaseActivity,
        agAppMarketViewModel: AGAppMarketViewModel,
        response: NetDataListResponse<AdminParams>
    ) {
        agBaseActivity.dismissLoading()
        val data = response.data
        // Example: a response of three apps, one of which has this activity's package name, gives
        // a two-item list.
        if (data != null && data.isNotEmpty()) {
            // Leave out the app that is currently running
            val list = data.filter { it.package_name != agBaseActivity.packageName }
            agAppMarketViewModel.listData.value = list
        } else {
            agAppMarketViewModel.listData.value = emptyList()
        }
    }

    private fun onOtherAppsError(
        agBaseActivity: AGBaseActivity,
        code: Int,
        msg: String
    ) {
        // Only a toast reports msg; listData keeps whatever it held before.
        agBaseActivity.dismissLoading()
        ToastUtils.show(msg)
    }
}
