/*
 * Adapts a LoginCallback's onFailure into a one-argument function value that can be passed
 * wherever a Function1 is expected.
 */
package com.norbelia.total.activity

import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import kotlin.jvm.internal.FunctionReference

internal class CommitClickFailureReference(callback: LoginCallback) :
    FunctionReference(1, callback, LoginCallback::class.java, "onFailure", "onFailure(Lcom/norbelia/total/bean/LoginFailedStatus;)V", 0),
    Function1<LoginFailedStatus, Unit> {
    /**
     * The receiver is the callback given to the constructor, so each call goes to that instance.
     */
    override fun invoke(p1: LoginFailedStatus) { (receiver as LoginCallback).onFailure(p1) }
}
