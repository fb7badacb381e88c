/*
 * Records a continuation's cancellation as an exceptional completion, and lets exactly one caller
 * claim the right to resume it.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CancelledContinuation extends CompletedExceptionally {
    private volatile int _resumed$volatile;

    public CancelledContinuation(Continuation continuation, Throwable cause, boolean handled) {
        // A null cause becomes a CancellationException whose message names the continuation.
        super(cause == null ? new CancellationException("Continuation " + continuation + " was cancelled normally") : cause, handled);
        this._resumed$volatile = 0;
    }

    private static final AtomicIntegerFieldUpdater getResumedUpdater() {
        return resumedUpdater;
    }

    /**
     * Atomically moves the flag from 0 to 1, so only the first caller gets true and every later
     * call returns false.
     */
    public final boolean tryResume() {
        return getResumedUpdater().compareAndSet(this, 0, 1);
    }

    private static final AtomicIntegerFieldUpdater resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(CancelledContinuation.class, "_resumed$volatile");
}
