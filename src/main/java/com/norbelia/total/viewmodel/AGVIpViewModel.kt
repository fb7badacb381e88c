/*
 * Creates a VIP order by passing every order field unchanged to the repository through
 * launchNetRequest. On success the response's data goes to onSuccess; on failure only the error
 * message goes to onError, and the error code is dropped.
 */
package com.norbelia.total.viewmodel

import com.norbelia.total.bean.CourseSkuCodeDetail
import com.norbelia.total.repository.AGVipRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AGVIpViewModel @Inject constructor(
    val mRepository: AGVipRepository
): BaseNetViewModel() {

    fun createVipOrder( 
        appName: String,
        level: String,
        type: String,
        payAppid: String,
        money: Double,
        subject: String,
        method: String,
        onSuccess: (CourseSkuCodeDetail) -> Unit,
        onError: (String) -> Unit
     ) {
        launchNetRequest(
            request = { mRepository.createVipOrder(appName, level, type, payAppid, money, subject, method) } ,
            onSuccess = { onSuccess(it.data) },
            onError = {_, msg -> onError(msg)}
        )
     }

}
