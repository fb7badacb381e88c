/*
 * Wraps point ("integral") operations for the UI as callback-style calls: paged history, order
 * creation, adding points, deducting points and the rank total. Each public method captures its
 * arguments in a suspend lambda over AGIntegralRepository and passes it to launchNetRequest from
 * BaseNetViewModel. The success branch goes to a private handler that casts the NetResponse to the
 * expected NetDataResponse type and hands its data on. The error branch forwards only the message
 * string and drops the numeric code. Apart from the injected repository, the class keeps no state
 * between calls.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.bean.IntegralHistory
import com.norbelia.total.bean.IntegralTotal
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.repository.AGIntegralRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject

@HiltViewModel
class AGIntegralViewModel @Inject constructor(
    val mRepository: AGIntegralRepository,
) : BaseNetViewModel() {

    /**
     * page and size are forwarded unchanged; callers that leave out size get pages of 15 entries.
     */
    fun getIntegralHistoryList(
        page: Int,
        size: Int = 15,
        onSuccess: (MutableList<IntegralHistory>?) -> Unit,
        onError: (String) -> Unit
    ) {

        // The lambda only captures page and size; the repository call runs when launchNetRequest
        // invokes it, not at this line.
        val request: suspend () -> NetResponse =
            { mRepository.integralHistoryList(page, size) }

        launchNetRequest(
            request,
            onSuccess = {
                handleHistorySuccess(onSuccess, it)
            },
            onError = { code, message ->
                handleHistoryError(onError, code, message)
            }
        )
    }

    private fun handleHistorySuccess(
        onSuccess: (MutableList<IntegralHistory>?) -> Unit,
        it: NetResponse
    ) {
        // The cast checks only the NetDataResponse class, because the list's element type is
        // erased at runtime. A payload of the wrong element type therefore fails later, where an
        // element is read, not here. A null data is passed on unchanged.
        it as NetDataResponse<MutableList<IntegralHistory>>
        onSuccess.invoke(it.data)
    }

    private fun handleHistoryError(
        onError: (String) -> Unit,
        code: Int,
        message: String
    ) {
        // code is ignored, so callers can tell failures apart only by the message text.
        onError.invoke(message)
    }

    /**
     * All seven values go to the repository as given; no range or sign check on integral or money
     * happens here.
     */
    fun createIntegralOrder(
        appName: String,
        integral: Long,
        type: String,
        payAppId: String,
        money: Double,
        subject: String,
        method: String,
        onSuccess: (CourseSkuCodeDetail?) -> Unit,
        onError: (String) -> Unit
    ) {

        val request: suspend () -> NetResponse =
            {
                mRepository.createIntegralOrder(
                    appName,
                    integral,
                    type,
                    payAppId,
                    money,
                    subject,
                    method
                )
            }

        launchNetRequest(
            request,
            onSuccess = {
                handleSuccessOrder(onSuccess, it)
            },
            onError = { code, message ->
                handleErrorOrder(onError, code, message)
            }
        )
    }

    private fun handleSuccessOrder(
        onSuccess: (CourseSkuCodeDetail?) -> Unit,
        it: NetResponse
    ) {
        // A response that is not a NetDataResponse throws a ClassCastException here, inside the
        // success path, instead of reaching onError.
        it as NetDataResponse<CourseSkuCodeDetail>
        onSuccess.invoke(it.data)
    }

    private fun handleErrorOrder(
        onError: (String) -> Unit,
        code: Int,
        message: String
    ) {
        onError.invoke(message)
    }


    fun integralAdd(
        fraction: Long,
        subject: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val request: suspend () -> NetResponse =
            { mRepository.integralAdd(fraction, subject) }

        launchNetRequest(
            request,
            onSuccess = {
                handleAddSuccess(onSuccess, it)
            },
            onError = { code, message ->
                handleAddError(onError, code, message)
            }
        )
    }

    /**
     * The response body is not read; success only means launchNetRequest took its success branch.
     */
    private fun handleAddSuccess(onSuccess: () -> Unit, it: NetResponse) {
        onSuccess.invoke()
    }

    private fun handleAddError(
        onError: (String) -> Unit,
        code: Int,
        message: String
    ) {
        onError.invoke(message)
    }

    /**
     * Mirrors integralAdd with the repository's reduce call; fraction is passed as given, so any
     * sign convention is left to the repository.
     */
    fun integralReduce(
        fraction: Long,
        subject: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val request: suspend () -> NetResponse =
            { mRepository.integralReduce(fraction, subject) }

        launchNetRequest(
            request,
            onSuccess = {
                handleReduceSuccess(onSuccess, it)
            },
            onError = { code, message ->
                handleReduceError(onError, code, message)
            }
        )
    }

    private fun handleReduceSuccess(onSuccess: () -> Unit, it: NetResponse) {
        onSuccess.invoke()
    }

    private fun handleReduceError(
        onError: (String) -> Unit,
        code: Int,
        message: String
    ) {
        onError.invoke(message)
    }

    fun integralRank(
        onSuccess: (IntegralTotal?) -> Unit,
        onError: (String) -> Unit
    ) {
        val request: suspend () -> NetResponse =
            { mRepository.integralRank() }

        launchNetRequest(
            request,
            onSuccess = {
                handleRankSuccess(onSuccess, it)
            },
            onError = { code, message ->
                handleRankError(onError, code, message)
            }
        )
    }

    private fun handleRankSuccess(
        onSuccess: (IntegralTotal?) -> Unit,
        it: NetResponse
    ) {
        // The type argument is nullable, so a response without data reaches onSuccess as null.
        it as NetDataResponse<IntegralTotal?>
        onSuccess.invoke(it.data)
    }

    private fun handleRankError(
        onError: (String) -> Unit,
        code: Int,
        message: String
    ) {
        onError.invoke(message)
    }

}
