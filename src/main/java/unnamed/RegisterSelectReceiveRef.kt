/*
 * Exposes ChannelImpl.registerSelectForReceive as an unbound three-argument function. The channel,
 * passed first, is handed the select instance and param, and nothing is returned.
 */
package unnamed

import kotlinx.coroutines.selects.SelectInstance
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * No receiver is captured, so this single object can register a receive for any channel.
 */
internal object RegisterSelectReceiveRef : FunctionReferenceImpl(
    3,
    ChannelImpl::class.java,
    "registerSelectForReceive",
    "registerSelectForReceive(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V",
    0
), Function3<ChannelImpl<Any?>, SelectInstance<*>, Any?, Unit> {

    fun callRegisterSelectReceive(channel: ChannelImpl<*>, select: SelectInstance<*>, param: Any?) {
        channel.registerSelectForReceive(select, param)
    }

    override fun invoke(p1: ChannelImpl<Any?>, p2: SelectInstance<*>, p3: Any?) {
        callRegisterSelectReceive(p1, p2, p3)
    }
}
