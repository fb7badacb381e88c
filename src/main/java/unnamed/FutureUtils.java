package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class FutureUtils extends FuturesBase {

  /**
   * Returns the result of the input {@code Future}, which must have already completed.
   *
   * <p>Use this method only when you know {@code future} has completed.
   *
   * @throws ExecutionException if {@code future} completed in failure
   */
  public static Object getDone(Future future) throws ExecutionException {
    // Checked first so getUninterruptibly never blocks on an unfinished future.
    ArgumentChecks.check(future.isDone(), "Future was expected to be done: %s", future);
    return FutureWaits.getUninterruptibly(future);
  }

  public static TaskExecutor directExecutor() {
    // Always the same shared executor instance.
    return DirectExecutor.INSTANCE;
  }
}
