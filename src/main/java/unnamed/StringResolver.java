/*
 * Static forwarders to a StringFormatter: translate calls format, normalize calls normalizeText,
 * and translateWithArg calls formatWithArg.
 */
package unnamed;

public abstract class StringResolver {

    public static String translate(StringFormatter format, String text) {
        return format.format(text);
    }

    public static String normalize(StringFormatter format, String text) {
        return format.normalizeText(text);
    }

    public static String translateWithArg(StringFormatter format, String text, String argument) {
        return format.formatWithArg(text, argument);
    }
}
