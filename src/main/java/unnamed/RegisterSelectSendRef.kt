/*
 * Exposes ChannelImpl.registerSelectForSend as an unbound three-argument function. The channel,
 * passed first, receives the select instance and the element to send, and nothing is returned.
 */
package unnamed

import kotlinx.coroutines.selects.SelectInstance
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Stateless, so one shared object serves every channel.
 */
internal object RegisterSelectSendRef : FunctionReferenceImpl(
    3,
    ChannelImpl::class.java,
    "registerSelectForSend",
    "registerSelectForSend(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V",
    0
), Function3<ChannelImpl<Any?>, SelectInstance<*>, Any?, Unit> {

    fun callRegisterSelectSend(channel: ChannelImpl<*>, select: SelectInstance<*>, element: Any?) {
        channel.registerSelectForSend(select, element)
    }

    override fun invoke(p1: ChannelImpl<Any?>, p2: SelectInstance<*>, p3: Any?) {
        callRegisterSelectSend(p1, p2, p3)
    }
}
