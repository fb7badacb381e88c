/*
 * Reads the current time in milliseconds through a function field that defaults to
 * System.currentTimeMillis.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class Clock {

    public static final Clock INSTANCE = new Clock();

    private static Function0 millisSource = CurrentTimeMillisFunction.INSTANCE;

    private Clock() {
    }

    public final long now() {
        return ((Number) millisSource.invoke()).longValue();
    }
}
