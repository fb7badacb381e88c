/*
 * Turns a LoginCallback into a failure function that hands each LoginFailedStatus straight to the
 * callback's onFailure.
 */
package com.norbelia.total.activity.integral

import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus

internal class IntegralSystemLoginFailure(private val receiver: LoginCallback) : ((LoginFailedStatus) -> Unit) {
    override fun invoke(status: LoginFailedStatus) {
        receiver.onFailure(status)
    }
}
