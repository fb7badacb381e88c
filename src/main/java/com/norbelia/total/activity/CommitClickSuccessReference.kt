/*
 * Adapts a LoginCallback's onSuccess into a one-argument function value that can be passed
 * wherever a Function1 is expected.
 */
package com.norbelia.total.activity

import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import kotlin.jvm.internal.FunctionReference

internal class CommitClickSuccessReference(callback: LoginCallback) :
    FunctionReference(1, callback, LoginCallback::class.java, "onSuccess", "onSuccess(Lcom/norbelia/total/bean/AGV2UserInfo;)V", 0),
    Function1<AGV2UserInfo, Unit> {
    /**
     * The receiver is the callback given to the constructor, so each call goes to that instance.
     */
    override fun invoke(p1: AGV2UserInfo) { (receiver as LoginCallback).onSuccess(p1) }
}
