package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext

/**
 * Base for operators whose work is done in flowCollect. When no buffer was requested, it skips the
 * channel and runs in the collector's coroutine.
 */
internal abstract class ChannelFlowTransform<T, V>(
    @JvmField protected val source: Flow<T>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<V>(context, capacity, onBufferOverflow) {
    override suspend fun collect(collector: FlowCollector<V>) {
        // Fast path when upstream has the same dispatcher and we can fuse
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            val newContext = collectContext.newCoroutineContext(context)
            // The operator's context adds nothing new, so upstream runs directly in the
            // collector's coroutine.
            if (newContext == collectContext) {
                return flowCollect(collector)
            }
            // Only non-dispatcher elements differ, so the context is switched in place without a
            // channel or thread hop.
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                return collectWithContext(collector, newContext)
            }
        }
        // Slow path with switching coroutine context
        return super.collect(collector)
    }

    /**
     * Channel path: flowCollect runs in the producer coroutine, and each value is sent into the
     * channel.
     */
    override suspend fun collectTo(scope: ProducerScope<V>) {
        flowCollect(SendingCollector(scope))
    }

    protected abstract suspend fun flowCollect(collector: FlowCollector<V>)

    override fun toString(): String = "$source -> ${super.toString()}"

    // Runs the upstream in the new context without dispatching; values still reach the collector in its own context
    private suspend fun collectWithContext(collector: FlowCollector<V>, newContext: CoroutineContext) {
        return withContextUndispatched(newContext, collector.withUndispatchedContextCollector(coroutineContext)) {
            flowCollect(it)
        }
    }
}
