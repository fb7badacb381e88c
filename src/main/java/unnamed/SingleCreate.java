/*
 * Adapts a callback-style source into a Single: each subscription gets its own emitter, which is
 * handed to the observer before the source runs. The emitter lets at most one terminal signal,
 * success or error, reach the observer, using an atomic reference that flips to DISPOSED on the
 * first signal. When that happens, any resource set on the emitter is disposed after the signal is
 * delivered.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Create a Single by calling a source with an emitter.
 */
public final class SingleCreate extends Single {

    final SingleOnSubscribe source;

    public SingleCreate(SingleOnSubscribe source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver observer) {
        CreateEmitter emitter = new CreateEmitter(observer);
        // Called before the source runs, so the observer can dispose the emitter even while the
        // source is still setting up.
        observer.onSubscribe(emitter);

        try {
            source.subscribe(emitter);
        } catch (Throwable ex) {
            // Fatal errors are rethrown; any other exception from the source goes to the observer
            // as an error, or to RxJavaPlugins if a terminal signal already went out.
            Exceptions.throwIfFatal(ex);
            emitter.onError(ex);
        }
    }

    /**
     * The reference holds the resource to dispose on termination, and DISPOSED marks that the
     * emitter is finished or was disposed.
     */
    static final class CreateEmitter
    extends AtomicReference<Disposable> implements SingleEmitter, Disposable {

        private static final long serialVersionUID = -2467358622224974244L;

        final SingleObserver downstream;

        CreateEmitter(SingleObserver downstream) {
            this.downstream = downstream;
        }

        public void setDisposable(Disposable d) {
            DisposableHelper.set(this, d);
        }

        @Override
        public boolean tryOnError(Throwable t) {
            if (t == null) {
                t = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
            }
            // The plain read skips the write when the emitter is already finished; getAndSet then
            // makes sure only one of racing onSuccess and tryOnError calls delivers a signal.
            Disposable d = get();
            if (d != DisposableHelper.DISPOSED) {
                d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        downstream.onError(t);
                    } finally {
                        // The finally block disposes the previous resource even if the downstream
                        // throws, and the null check covers the case where no resource was ever
                        // set.
                        if (d != null) {
                            d.dispose();
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onSubscribe(Cancellable disposable) {
            setDisposable(new CancellableDisposable(disposable));
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void onError(Throwable t) {
            if (!tryOnError(t)) {
                // An error that can no longer be delivered downstream is routed to the global
                // RxJavaPlugins handler so that it is not lost.
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void onSuccess(Object value) {
            Disposable d = get();
            if (d != DisposableHelper.DISPOSED) {
                d = getAndSet(DisposableHelper.DISPOSED);
                if (d != DisposableHelper.DISPOSED) {
                    try {
                        // A null success value still ends the emitter, but it reaches the observer
                        // as a NullPointerException error.
                        if (value == null) {
                            downstream.onError(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
                        } else {
                            downstream.onSuccess(value);
                        }
                    } finally {
                        if (d != null) {
                            d.dispose();
                        }
                    }
                }
            }
        }

        @Override
        public String toString() {
            return String.format("%s{%s}", CreateEmitter.class.getSimpleName(), super.toString());
        }

    }
}
