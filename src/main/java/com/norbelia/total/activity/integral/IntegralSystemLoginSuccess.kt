/*
 * Turns a LoginCallback into a success function that hands each AGV2UserInfo straight to
 * onSuccess.
 */
package com.norbelia.total.activity.integral

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback

internal class IntegralSystemLoginSuccess(private val receiver: LoginCallback) : ((AGV2UserInfo) -> Unit) {
    override fun invoke(userInfo: AGV2UserInfo) {
        receiver.onSuccess(userInfo)
    }
}
