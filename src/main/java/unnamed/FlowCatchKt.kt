/*
 * Wraps a CachedPagingFlow so that a callback runs around its collection. CatchFlowCollector
 * collects the upstream first and then calls action with a ContextCollector and a null cause. If
 * the upstream throws, it instead calls action with an ErrorCollector holding that throwable and
 * rethrows it. OnCompletionFlowCollector calls its action before the upstream. Both release the
 * ContextCollector's interception whether or not action throws.
 */
package unnamed

import kotlin.coroutines.coroutineContext

suspend fun <T> invokeCatch(
    collector: ValueCollector<T>,
    action: suspend (ValueCollector<T>, Throwable?) -> Unit,
    cause: Throwable?,
) {
    invokeCatchSuspend(collector, action, cause)
}

/**
 * Throws the stored error only when given an ErrorCollector; any other collector returns normally.
 */
fun <T> rethrowAbort(collector: ValueCollector<T>) {
    if (collector is ErrorCollector) throw collector.error
}

private suspend fun <T> invokeCatchSuspend(
    collector: ValueCollector<T>,
    action: suspend (ValueCollector<T>, Throwable?) -> Unit,
    cause: Throwable?,
) {
    try {
        action(collector, cause)
    } catch (e: Throwable) {
        // When action fails with a new throwable, the original cause is attached to it as
        // suppressed. For example, an upstream IOException followed by an IllegalStateException
        // from action gives an IllegalStateException that carries the IOException. The identity
        // check skips this when the same object is rethrown, since a throwable cannot suppress
        // itself.
        if (cause != null && cause !== e) e.addSuppressed(cause)
        throw e
    }
}

// Runs [action] after the upstream finishes; on failure it gets the cause and the failure is rethrown.
fun <T> catchFlow(
    flow: CachedPagingFlow<T>,
    action: suspend (ValueCollector<T>, Throwable?) -> Unit,
): CachedPagingFlow<T> = CatchFlowCollector(flow, action)

// Runs [action] before the upstream is collected.
fun <T> onCompletionFlow(
    flow: CachedPagingFlow<T>,
    action: suspend (ValueCollector<T>) -> Unit,
): CachedPagingFlow<T> = OnCompletionFlowCollector(action, flow)

class CatchFlowCollector<T>(
    private val flow: CachedPagingFlow<T>,
    private val action: suspend (ValueCollector<T>, Throwable?) -> Unit,
) : CachedPagingFlow<T> {
    override suspend fun collect(collector: ValueCollector<T>) {
        try {
            flow.collect(collector)
        } catch (e: Throwable) {
            val errorCollector = ErrorCollector(e)
            // If action throws here, that throwable leaves with e suppressed in it, and the
            // rethrow of e below is never reached.
            invokeCatch(errorCollector, action, e)
            throw e
        }

        val contextCollector = ContextCollector(collector, coroutineContext)
        try {
            action(contextCollector, null)
        } catch (e: Throwable) {
            contextCollector.releaseIntercepted()
            throw e
        }

        contextCollector.releaseIntercepted()
    }
}

class OnCompletionFlowCollector<T>(
    private val action: suspend (ValueCollector<T>) -> Unit,
    private val flow: CachedPagingFlow<T>,
) : CachedPagingFlow<T> {
    override suspend fun collect(collector: ValueCollector<T>) {
        val contextCollector = ContextCollector(collector, coroutineContext)

        try {
            action(contextCollector)
        } catch (e: Throwable) {
            contextCollector.releaseIntercepted()
            throw e
        }

        contextCollector.releaseIntercepted()

        flow.collect(collector)

    }
}
