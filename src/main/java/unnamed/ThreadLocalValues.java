/*
 * Builds a coroutine context element that ties a thread-local to a value by creating a
 * ThreadLocalElement.
 */
package unnamed;

public abstract class ThreadLocalValues {
	public static final ThreadContextElement of(ThreadLocal threadLocal, Object value) {
		return new ThreadLocalElement(value, threadLocal);
	}
}
