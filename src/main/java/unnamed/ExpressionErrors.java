/*
 * Always throws TemplateParseException, with both values and the cause in the message and the
 * cause and source element attached.
 */
package unnamed;

public final class ExpressionErrors {

    public static void throwParseError(Object value, Object value2, Throwable cause, SourceElement lValue) throws TemplateParseException {
        String str = "Could not evaluate expression (on parse-time): " + value + value2 + cause;

        throw new TemplateParseException(str, lValue, cause);
    }

}
