package unnamed;

/**
 * 提供创建 {@link CompletableTask} 实例的静态方法。
 *
 * @see CompletableTask
 */
public abstract class Completables {

    /**
     * 返回一个已完成的 CompletableTask。
     *
     * @return the singleton
     */
    public static CompletableTask complete() {
        // Always returns the same shared instance, unlike the other factories, which build a new
        // task per call.
        return CompletedTask.INSTANCE;
    }

    /**
     * 返回一个运行给定动作的 CompletableTask。
     *
     * @param action 要运行的动作
     * @return the new CompletableTask
     */
    public static CompletableTask fromAction(TaskAction action) {
        // Null is rejected when the task is created, not later when it runs.
        NullChecks.requireNonNull(action, "run is null");
        return new ActionTask(action);
    }

    /**
     * 返回一个运行空 Runnable 的 CompletableTask。
     *
     * @return the new CompletableTask
     */
    public static CompletableTask empty() {
        // Builds a new task on each call, even though the action does nothing.
        return fromRunnable(NoOpActions.EMPTY_RUNNABLE);
    }

    /**
     * 返回一个运行给定 Runnable 的 CompletableTask。
     *
     * @param runnable
     *            the runnable to run per subscriber
     * @return the new CompletableTask instance
     */
    public static CompletableTask fromRunnable(Runnable runnable) {
        NullChecks.requireNonNull(runnable, "run is null");
        return new RunnableTask(runnable);
    }
}
