/*
 * Concatenates prefix, index and the two values with no separators and throws the result as a
 * JsonSyntaxException; for example "at ", 3, "x" and null give "at 3xnull".
 */
package unnamed;

import com.google.gson.JsonSyntaxException;

public final class JsonErrors {
    public static void throwSyntaxError(final String prefix, final int index, final Object first, final Object second) {
        final String message = new StringBuilder(prefix).append(index).append(first).append(second).toString();
        throw new JsonSyntaxException(message);
    }
}
