/*
 * Sends a feedback submission from the settings screen to the repository. The request runs inside
 * the base class's network launcher, and the caller learns the outcome only through the success
 * and failure callbacks.
 */
package com.norbelia.total.viewmodel

import com.norbelia.total.repository.AGRepository
import com.norbelia.total.viewmodel.base.BaseNetViewModel

class AGSettingViewModel(
    val mAGRepository: AGRepository
) : BaseNetViewModel() {
    fun feedBack(
        packageName: String,
        content: String,
        contact: String,
        appName: String,
        model: String,
        appVersion: String,
        androidVersion: String,
        deviceUniqueId: String,
        onSuccess: () -> Unit, onFailed: (msg: String) -> Unit
    ) {
        // The launcher takes a request, a success handler and a failure handler; the failure's
        // first argument is dropped and only its message reaches onFailed.
        launchNetRequest({
            mAGRepository.feedBack(
                packageName,
                content,
                contact,
                appName,
                model,
                appVersion,
                androidVersion,
                deviceUniqueId
            )
        }, {
            // The response value is ignored; only completion is signalled.
            onSuccess()
        }, { _, msg ->
            onFailed(msg)
        })
    }
}
