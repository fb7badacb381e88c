/*
 * Exposes ChannelImpl.processResultSelectSend as an unbound three-argument function. The channel
 * comes first, and param and selectResult are forwarded with the result returned unchanged.
 */
package unnamed

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Stateless, so one shared object serves every channel.
 */
internal object ProcessSelectSendRef : FunctionReferenceImpl(
    3,
    ChannelImpl::class.java,
    "processResultSelectSend",
    "processResultSelectSend(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;",
    0
), Function3<ChannelImpl<Any?>, Any?, Any?, Any?> {

    fun callProcessSelectSend(channel: ChannelImpl<*>, param: Any?, selectResult: Any?): Any? {
        return channel.processResultSelectSend(param, selectResult)
    }

    override fun invoke(p1: ChannelImpl<Any?>, p2: Any?, p3: Any?): Any? {
        return callProcessSelectSend(p1, p2, p3)
    }
}
