/*
 * Wraps the calls to AGRepository in launchNetRequest and passes each result to callbacks from the
 * caller. Each public method gives the base class a request lambda plus success and error lambdas.
 * The success lambda unwraps `data` from the NetDataResponse and passes it on. The error lambda
 * drops the code and either forwards the message or shows it as a toast. loadData is the one path
 * that keeps state: it fills appData from the AnGuoParams cache, or from the network when the
 * cache is empty.
 */
package com.norbelia.total.viewmodel

import androidx.compose.runtime.mutableStateOf

import com.norbelia.total.bean.AGPackageNames
import com.norbelia.total.bean.AdminParams
import com.norbelia.total.bean.AppPackageMapping
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.repository.AGRepository
import com.norbelia.total.utils.AnGuoParams
import unnamed.ToastUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class AGViewModel @Inject constructor(
    val mRepository: AGRepository
) : BaseNetViewModel() {

    /**
     * Starts as null and is set only by loadData, from the cached params or from a successful
     * getNetWorkParams call.
     */
    val appData = mutableStateOf<AdminParams?>(null)

    /**
     * The list from the repository is cast to MutableList in deliverPackageNames before it reaches
     * onSuccess.
     */
    fun getAllPackageNames(onSuccess: (MutableList<AGPackageNames>) -> Unit, onFailed: (String) -> Unit) {
        launchNetRequest(
            request = { mRepository.getAllPackAgeNames() },
            onSuccess = { deliverPackageNames(onSuccess, it) },
            onError = { _, msg -> showPackageNamesError(onFailed, msg) }
        )
    }

    fun getNetWorkParams(onSuccess: (AdminParams) -> Unit, onFailed: (String) -> Unit) {
        launchNetRequest(
            request = { mRepository.getNetWorkParams() },
            onSuccess = { deliverNetWorkParams(onSuccess, it) },
            onError = { _, msg -> showNetWorkParamsError(onFailed, msg) }
        )
    }

    fun getNetworkOtherParams(packageName: String, onSuccess: (AdminParams) -> Unit, onFailed: (String) -> Unit) {
        launchNetRequest(
            request = { mRepository.networkOtherParams(packageName) },
            onSuccess = { deliverOtherParams(onSuccess, it) },
            onError = { _, msg -> showOtherParamsError(onFailed, msg) }
        )
    }

    /**
     * The repository call takes no arguments, so the result does not depend on packageName.
     */
    fun packageMappings(packageName: String, onSuccess: (AppPackageMapping) -> Unit, onFailed: (String) -> Unit) {
        launchNetRequest(
            request = { mRepository.packageMappings() },
            onSuccess = { deliverPackageMappings(onSuccess, it) },
            onError = { _, msg -> showPackageMappingsError(onFailed, msg) }
        )
    }

    /**
     * Unlike the other requests, this takes no failure callback: on error, the message is shown as
     * a toast and `function` is not called.
     */
    fun getMarketUrl(function: (String) -> Unit) {
        launchNetRequest(
            request = { mRepository.getMarketUrl() },
            onSuccess = { deliverMarketUrl(function, it) },
            onError = { code, msg -> showMarketUrlError(code, msg) }
        )
    }

    /**
     * When AnGuoParams already holds params, no request is made. Otherwise the fetched params are
     * cached and published, so the next call skips the network. On failure, a toast is shown and
     * appData keeps its current value.
     */
    fun loadData() {
        val params = AnGuoParams.getNetWorkParams()
        if (null == params) {
            getNetWorkParams(
                onSuccess = { applyNetWorkParams(it) },
                onFailed = { showLoadError(it) }
            )

        } else {
            appData.value = params
        }
    }

    private fun applyNetWorkParams(adminParams: AdminParams) {
        // The cache is written before the observable state, so anything reacting to appData that
        // reads AnGuoParams sees the new params.
        AnGuoParams.setParams(adminParams)
        appData.value = adminParams
    }

    private fun showLoadError(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * This handler and the three below only forward the message; the error code is dropped before
     * it reaches them.
     */
    private fun showNetWorkParamsError(
        onFailed: (String) -> Unit,
        msg: String
    ) {
        onFailed(msg)
    }

    private fun showPackageNamesError(
        onFailed: (String) -> Unit,
        msg: String
    ) {
        onFailed(msg)
    }

    private fun showPackageMappingsError(onFailed: (String) -> Unit, msg: String) {
        onFailed(msg)
    }

    private fun showOtherParamsError(onFailed: (String) -> Unit, msg: String) {
        onFailed(msg)
    }
    private fun showMarketUrlError(code: Int, msg: String) {
        ToastUtils.showToast(msg)
    }
    private fun deliverNetWorkParams(onSuccess: (AdminParams) -> Unit, response: NetDataResponse<AdminParams>) {
        onSuccess(response.data)
    }

    private fun deliverOtherParams(onSuccess: (AdminParams) -> Unit, response: NetDataResponse<AdminParams>) {
        onSuccess(response.data)
    }

    private fun deliverPackageNames(
        onSuccess: (MutableList<AGPackageNames>) -> Unit,
        response: NetDataResponse<List<AGPackageNames>>
    ) {
        onSuccess(response.data as MutableList<AGPackageNames>)
    }

    private fun deliverPackageMappings(onSuccess: (AppPackageMapping) -> Unit, response: NetDataResponse<AppPackageMapping>) {
        onSuccess(response.data)
    }
    private fun deliverMarketUrl(onSuccess: (String) -> Unit, response: NetDataResponse<String>) {
        onSuccess(response.data)
    }

}
