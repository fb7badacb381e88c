/*
 * Sends each receipt-address operation to the repository through launchNetRequest: committing an
 * order's address, adding or updating, deleting, paged listing and fetching the default. Results
 * reach the caller only through its callbacks, and the view model keeps no state of its own. Error
 * codes are dropped, so only the message reaches onError. The calls do not depend on one another,
 * so no call order is required.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import com.norbelia.total.bean.Receipt
import com.norbelia.total.repository.AGReceiptRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject

/**
 * 收货地址VM
 *
 */
@HiltViewModel
class AGReceiptViewModel @Inject constructor(
    val mRepository : AGReceiptRepository
) : BaseNetViewModel(){
    /**
     * Sends the four receipt fields for the given id. The response body is ignored, and onSuccess
     * receives no data.
     */
    fun commitOrderReceipt(id : Long , receiptName : String , receiptPhone : String , receiptArea : String , receiptAddress : String , onSuccess : () -> Unit , onError : (msg : String) -> Unit){    launchNetRequest(
        request = {
            mRepository.commitOrderReceipt(id,receiptName,receiptPhone,receiptArea,receiptAddress)
        },
        onSuccess ={
            onSuccess()
        },
        onError = { code,msg ->
            onError(msg)
        }
    )
    }

    /**
     * id defaults to -1L and is passed through unchanged along with check. The response data is
     * cast to Receipt, so a different payload type throws inside the success handler.
     */
    fun receiptAddUpdate(name : String , phone : String , address : String , check : Int , provinceCityDistrict : String , id : Long = -1L
                         ,onSuccess : (it : Receipt) -> Unit ,  onError : (msg : String) -> Unit){
        launchNetRequest(
            request = {
                mRepository.receiptAddUpdate(name,phone,address, check,provinceCityDistrict,id
                )
            },
            onSuccess = {
                onSuccess(it.data as Receipt)
            },
            onError = { _, msg ->
                onError(msg)
            }
        )
    }

fun receiptDelete(id : Long ,onSuccess : () -> Unit, onError: (msg: String) -> Unit) {
    launchNetRequest(
        request = {
            mRepository.receiptDelete(id)
        },
        onSuccess = {
            onSuccess()
        },
        onError = { _, msg ->
            onError(msg)
        }
    )
}

/**
 * size has a default but page does not, so a positional call such as receiptGetAllApp(2, ...) sets
 * size. Callers must name page or pass both values. The list from the response data goes to
 * onSuccess as it is.
 */
fun receiptGetAllApp(
    size: Int = 15, page: Int, onSuccess: (List<Receipt>) -> Unit,
    onError: (msg: String) -> Unit
) {
    launchNetRequest(
        request = {
            mRepository.receiptGetAllApp(size, page)
        },
        onSuccess = {
            onSuccess(it.data)
        },
        onError = { _, msg ->
            onError(msg)
        }
    )
}

fun receiptGetDefault(onSuccess: (Receipt) -> Unit, onError: (msg: String) -> Unit) {
    launchNetRequest(
        request = {
            mRepository.receiptGetDefault()
        },
        onSuccess = {
            onSuccess(it.data)
        },
        onError = { _, msg ->
            onError(msg)
        }
    )
}
}
