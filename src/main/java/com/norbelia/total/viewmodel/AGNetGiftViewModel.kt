/*
 * A Hilt view model that asks the repository for the integral total through the base class's
 * launchNetRequest. It stores the returned total_fraction in observable Compose state and shows
 * the error message as a toast on failure.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import com.norbelia.total.bean.IntegralTotal
import com.norbelia.total.repository.AGIntegralRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject
import unnamed.ToastUtils

/**
 * 网络礼品VM
 *
 */
@HiltViewModel
class AGNetGiftViewModel @Inject constructor(
    val mRepository : AGIntegralRepository
) : BaseNetViewModel(){

    val limitFraction = 1000

    /**
     * Stays 0 until integralRank succeeds. The response data is cast to IntegralTotal, so any
     * other payload type throws inside the success handler.
     */
    val totalIntegral: MutableLongState = mutableLongStateOf(0L)

    fun integralRank(){
        launchNetRequest(
            request = {
                mRepository.integralRank()
            },
            onSuccess = {
                totalIntegral.value = (it.data as IntegralTotal).total_fraction
            },
            onError = {  code,msg ->
                ToastUtils.showToast(msg)
            }
        )
    }






}
