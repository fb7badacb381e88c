/*
 * Exposes ChannelImpl.processResultSelectReceive as an unbound three-argument function. The
 * channel is the first argument, and param and selectResult are forwarded with the result returned
 * as is.
 */
package unnamed

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Holds no receiver, so a single object works for any channel.
 */
internal object ProcessSelectReceiveRef : FunctionReferenceImpl(
    3,
    ChannelImpl::class.java,
    "processResultSelectReceive",
    "processResultSelectReceive(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;",
    0
), Function3<ChannelImpl<Any?>, Any?, Any?, Any?> {

    fun callProcessSelectReceive(channel: ChannelImpl<*>, param: Any?, selectResult: Any?): Any? {
        return channel.processResultSelectReceive(param, selectResult)
    }

    override fun invoke(p1: ChannelImpl<Any?>, p2: Any?, p3: Any?): Any? {
        return callProcessSelectReceive(p1, p2, p3)
    }
}
