/*
 * Wraps ChannelImpl.onCancellationChannelResultImplDoNotCall as a three-argument function bound to
 * one channel. The constructor's channel becomes the receiver, and invoke forwards cause, result
 * and context to it.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnCancellationChannelResultRef(channel: Any?) : FunctionReferenceImpl(
    3,
    channel,
    ChannelImpl::class.java,
    "onCancellationChannelResultImplDoNotCall",
    "onCancellationChannelResultImplDoNotCall-5_sEAP8(Ljava/lang/Throwable;Ljava/lang/Object;Lkotlin/coroutines/CoroutineContext;)V",
    0
), Function3<Throwable, ChannelResult<*>, CoroutineContext, Unit> {

    /**
     * The receiver is cast back to ChannelImpl here, so a non-channel receiver fails only when the
     * function is called.
     */
    fun callOnCancellationChannelResult(cause: Throwable, result: ChannelResult<*>, context: CoroutineContext) {
        (receiver as ChannelImpl<*>).onCancellationChannelResultImplDoNotCall(cause, result, context)
    }

    override fun invoke(p1: Throwable, p2: ChannelResult<*>, p3: CoroutineContext) {
        callOnCancellationChannelResult(p1, p2, p3)
    }
}
