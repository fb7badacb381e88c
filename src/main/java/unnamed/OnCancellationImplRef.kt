/*
 * Wraps ChannelImpl.onCancellationImplDoNotCall as a three-argument function bound to the channel
 * passed in. invoke forwards cause, element and context to that channel.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnCancellationImplRef(channel: Any?) : FunctionReferenceImpl(
    3,
    channel,
    ChannelImpl::class.java,
    "onCancellationImplDoNotCall",
    "onCancellationImplDoNotCall(Ljava/lang/Throwable;Ljava/lang/Object;Lkotlin/coroutines/CoroutineContext;)V",
    0
), Function3<Throwable, Any?, CoroutineContext, Unit> {

    /**
     * The cast fixes the element type as Any?, so the element is passed on without a check against
     * the channel's type.
     */
    @Suppress("UNCHECKED_CAST")
    fun callOnCancellation(cause: Throwable, element: Any?, context: CoroutineContext) {
        (receiver as ChannelImpl<Any?>).onCancellationImplDoNotCall(cause, element, context)
    }

    override fun invoke(p1: Throwable, p2: Any?, p3: CoroutineContext) {
        callOnCancellation(p1, p2, p3)
    }
}
