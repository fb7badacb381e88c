/*
 * Works the same as IntegralSystemLoginSuccess: each AGV2UserInfo this function receives goes
 * directly to receiver.onSuccess.
 */
package com.norbelia.total.activity.integral

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback

internal class IntegralSystemLoginSuccess2(private val receiver: LoginCallback) : ((AGV2UserInfo) -> Unit) {
    override fun invoke(userInfo: AGV2UserInfo) {
        receiver.onSuccess(userInfo)
    }
}
