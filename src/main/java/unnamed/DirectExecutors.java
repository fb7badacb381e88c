/*
 * Exposes the shared DirectExecutor instance through the plain Executor type.
 */
package unnamed;

import java.util.concurrent.Executor;

public abstract class DirectExecutors {
    public static Executor directExecutor() {
        return DirectExecutor.INSTANCE;
    }
}
