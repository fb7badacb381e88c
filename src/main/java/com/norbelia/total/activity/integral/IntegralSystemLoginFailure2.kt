/*
 * Works the same as IntegralSystemLoginFailure: each LoginFailedStatus this function receives goes
 * directly to receiver.onFailure.
 */
package com.norbelia.total.activity.integral

import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus

internal class IntegralSystemLoginFailure2(private val receiver: LoginCallback) : ((LoginFailedStatus) -> Unit) {
    override fun invoke(status: LoginFailedStatus) {
        receiver.onFailure(status)
    }
}
