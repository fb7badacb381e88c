/*
 * Fetches express tracking for a phone, shipper code and logistic code, and passes the result to
 * caller callbacks instead of holding state.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import com.norbelia.total.bean.Express
import com.norbelia.total.repository.AGExpressRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject

@HiltViewModel
class AGExpressViewModel @Inject constructor(val mRepository: AGExpressRepository) :
    BaseNetViewModel() {

    fun getExpress(
        phone: String,
        shipperCode: String,
        logisticCode: String,
        onSuccess: (Express?) -> Unit,
        onError: (msg: String) -> Unit
    ) {
        // On error only the message reaches the caller and the code is dropped; onSuccess may
        // receive null data.
        launchNetRequest({
            mRepository.getExpress(phone, shipperCode, logisticCode)
        }, {
            onSuccess(it.data)
        }, { code, msg ->
            onError(msg)
        })
    }

}
