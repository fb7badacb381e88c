/*
 * Fetches QQ and WeChat contact details from the repository, normalizes them, caches them under a
 * package name and hands them to the caller. getQQAndWechat starts the request. On success,
 * onQQAndWechatLoaded normalizes the data, stores it through saveCachedContact and then calls
 * onSuccess. On failure, only the message is passed to onError. getCachedContact reads back what
 * an earlier success stored for the same package name.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.QQWechat
import com.norbelia.total.repository.AGContactRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel

import javax.inject.Inject

@HiltViewModel
class AGContactViewModel @Inject constructor(
    val mRepository: AGContactRepository
) : BaseNetViewModel() {

    /**
     * packageName serves only as the cache key; it is not sent with the request.
     */
    fun getQQAndWechat(
        packageName: String = "",
        onSuccess: (QQWechat) -> Unit,
        onError: (String) -> Unit,
    ) {
        launchNetRequest(
            request = { mRepository.getQQAndWechat() },
            onSuccess = { response ->
                onQQAndWechatLoaded(
                    model = this,
                    packageName = packageName,
                    onSuccess = onSuccess,
                    response = response
                )
            },
            onError = { code, msg ->
                onQQAndWechatError(
                    onError = onError,
                    code = code,
                    msg = msg
                )
            },
        )
    }

    fun getCachedContact(packageName: String): QQWechat? {
        return mRepository.getCachedContact(packageName)
    }


    fun saveCachedContact(packageName: String, contact: QQWechat) {
        return mRepository.saveContactToCache(packageName, contact)
    }

    private fun onQQAndWechatLoaded(
        model: AGContactViewModel,
        packageName: String,
        onSuccess: (QQWechat) -> Unit,
        response: NetDataResponse<QQWechat>
    ) {
        val contact = response.data
            .normalized()

        // Storing before calling onSuccess means getCachedContact called from inside the callback
        // already returns this contact.
        model.saveCachedContact(packageName, contact)
        onSuccess(contact)
    }

    private fun onQQAndWechatError(
        onError: (String) -> Unit,
        code: Int,
        msg: String
    ) {
        onError(msg)
    }
}
