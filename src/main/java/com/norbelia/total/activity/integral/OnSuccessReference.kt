/*
 * Adapts a bound receiver into a one-argument function that forwards each AGV2UserInfo to the
 * receiver's onSuccess method.
 */
package com.norbelia.total.activity.integral

import com.norbelia.total.bean.AGV2UserInfo
import kotlin.jvm.internal.FunctionReference

// Bound reference to QrPayLoginCallback.onSuccess
internal class OnSuccessReference(callback: Any?) :
    FunctionReference(1, callback, QrPayLoginCallback::class.java, "onSuccess", "onSuccess(Lcom/norbelia/total/bean/AGV2UserInfo;)V", 0),
    Function1<AGV2UserInfo, Unit> {

    /**
     * A receiver that is not a QrPayLoginCallback throws ClassCastException when this is called.
     */
    override fun invoke(p1: AGV2UserInfo) {
        (receiver as QrPayLoginCallback).onSuccess(p1)
    }
}
