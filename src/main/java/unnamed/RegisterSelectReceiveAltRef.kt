/*
 * Exposes ChannelImpl.registerSelectForReceive as an unbound three-argument function that returns
 * nothing. The channel is the first argument, and the select instance and param are forwarded to
 * it.
 */
package unnamed

import kotlinx.coroutines.selects.SelectInstance
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * It names the same target method and signature as RegisterSelectReceiveRef and forwards in the
 * same way.
 */
internal object RegisterSelectReceiveAltRef : FunctionReferenceImpl(
    3,
    ChannelImpl::class.java,
    "registerSelectForReceive",
    "registerSelectForReceive(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V",
    0
), Function3<ChannelImpl<Any?>, SelectInstance<*>, Any?, Unit> {

    fun callRegisterSelectReceiveAlt(channel: ChannelImpl<*>, select: SelectInstance<*>, param: Any?) {
        channel.registerSelectForReceive(select, param)
    }

    override fun invoke(p1: ChannelImpl<Any?>, p2: SelectInstance<*>, p3: Any?) {
        callRegisterSelectReceiveAlt(p1, p2, p3)
    }
}
