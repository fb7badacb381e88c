/*
 * Login listener that, on success, sets the Compose login state to true and then fetches the
 * integral value, writing the result into its state. A failure leaves both states unchanged.
 */
package com.norbelia.total.utils

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus

internal class LoginSuccessCallback(
    private val activity: FragmentActivity,
    private val isLoginDelegate: MutableState<Boolean>,
    private val currentIntegralDelegate: MutableState<Long>
) : LoginCallback {
    override fun onSuccess(userInfo: AGV2UserInfo) {
        isLoginDelegate.value = true
        // Using lifecycleScope ties the fetch to the activity, so it is cancelled when the
        // activity is destroyed.
        AGAiStreamHelper.fetchIntegral(activity.lifecycleScope) { currentIntegralDelegate.value = it }
    }

    override fun onFailure(status: LoginFailedStatus) {}
}
