/*
 * Throws a checked IOException, with the error code appended to the message, from a method that
 * declares none; the generic cast to T is erased at runtime.
 */
package unnamed;

import java.io.IOException;

public final class ThrowHelper {

    public static void throwIoException(final String message, final int errorCode) {
        try {
            throw new IOException(new StringBuilder(message).append(errorCode).toString());
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }


    private static <T extends Throwable > RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }
}
