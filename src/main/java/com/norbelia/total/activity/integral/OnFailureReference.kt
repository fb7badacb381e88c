/*
 * Adapts a bound receiver into a one-argument function that forwards each LoginFailedStatus to the
 * receiver's onFailure method.
 */
package com.norbelia.total.activity.integral

import com.norbelia.total.bean.LoginFailedStatus
import kotlin.jvm.internal.FunctionReference

// Bound reference to QrPayLoginCallback.onFailure
internal class OnFailureReference(callback: Any?) :
    FunctionReference(1, callback, QrPayLoginCallback::class.java, "onFailure", "onFailure(Lcom/norbelia/total/bean/LoginFailedStatus;)V", 0),
    Function1<LoginFailedStatus, Unit> {

    /**
     * A receiver that is not a QrPayLoginCallback throws ClassCastException when this is called.
     */
    override fun invoke(p1: LoginFailedStatus) {
        (receiver as QrPayLoginCallback).onFailure(p1)
    }
}
