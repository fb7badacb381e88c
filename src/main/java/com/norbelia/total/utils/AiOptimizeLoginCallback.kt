/*
 * On a successful login, this marks the shared Compose state as logged in and refreshes
 * currentIntegral through AGAiStreamHelper.fetchIntegral. That fetch runs in the activity's
 * lifecycleScope, which ties it to the activity's lifecycle. A failed login leaves both states
 * unchanged.
 */
package com.norbelia.total.utils

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus

internal class AiOptimizeLoginCallback(
    private val activity: FragmentActivity,
    private val isLogin: MutableState<Boolean>,
    private val currentIntegral: MutableState<Long?>,
) : LoginCallback {
    override fun onSuccess(userInfo: AGV2UserInfo) {
        isLogin.value = true
        AGAiStreamHelper.fetchIntegral(activity.lifecycleScope) { integral ->
            currentIntegral.value = integral
        }
    }

    override fun onFailure(reason: LoginFailedStatus) {
        // 静默
    }
}
