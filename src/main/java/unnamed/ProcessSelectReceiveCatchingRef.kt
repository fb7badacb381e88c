/*
 * Exposes ChannelImpl.processResultSelectReceiveCatching as an unbound three-argument function.
 * The channel arrives as the first argument, and the method's return value is passed back
 * unchanged.
 */
package unnamed

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * No receiver is stored, so this one shared object serves every channel.
 */
internal object ProcessSelectReceiveCatchingRef : FunctionReferenceImpl(
    3,
    ChannelImpl::class.java,
    "processResultSelectReceiveCatching",
    "processResultSelectReceiveCatching(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;",
    0
), Function3<ChannelImpl<Any?>, Any?, Any?, Any?> {

    fun callProcessSelectReceiveCatching(channel: ChannelImpl<*>, param: Any?, selectResult: Any?): Any? {
        return channel.processResultSelectReceiveCatching(param, selectResult)
    }

    override fun invoke(p1: ChannelImpl<Any?>, p2: Any?, p3: Any?): Any? {
        return callProcessSelectReceiveCatching(p1, p2, p3)
    }
}
