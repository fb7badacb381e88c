/*
 * Character helpers for radix checks, digit lookup, whitespace tests and locale-aware case
 * mapping; title case is built on top of the uppercase mapping.
 */
package unnamed;

import java.util.Locale;

abstract class CharOpsKt {
    public static int checkRadix(int i) {
        // Accepts radixes 2 through 36 inclusive and throws for anything else.
        if (2 <= i && i < 37) {
            return i;
        }
        throw new IllegalArgumentException("radix " + i + " was not in valid range " + new IntRange(2, 36));
    }

    public static final int digitOf(char c, int i) {
        return Character.digit((int) c, i);
    }

    public static boolean isWhitespaceChar(char c) {
        // isSpaceChar also accepts no-break spaces, which isWhitespace rejects.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    public static String lowercaseChar(char c, Locale locale) {
        String string = String.valueOf(c);
        String lowerCase = string.toLowerCase(locale);
        return lowerCase;
    }

    public static String titlecaseChar(char c, Locale locale) {
        String strUppercaseChar = uppercaseChar(c, locale);
        // A multi-character uppercase result keeps its first character and lowercases the rest, so
        // 'ß' giving "SS" becomes "Ss"; char 329 instead returns its full uppercase form.
        if (strUppercaseChar.length() > 1) {
            if (c != 329) {
                char cCharAt = strUppercaseChar.charAt(0);
                String strSubstring = strUppercaseChar.substring(1);
                String upperCase = strSubstring.toLowerCase(Locale.ROOT);
                return cCharAt + upperCase;
            }
            return strUppercaseChar;
        }
        String string = String.valueOf(c);
        String upperCase2 = string.toUpperCase(Locale.ROOT);
        // When the locale's uppercase agrees with the root uppercase, Character.toTitleCase is
        // used, so 'ǆ' becomes 'ǅ'; otherwise the locale's result is kept.
        return Intrinsics.areEqual(strUppercaseChar, upperCase2) ? String.valueOf(Character.toTitleCase(c)) : strUppercaseChar;
    }

    public static final String uppercaseChar(char c, Locale locale) {
        String string = String.valueOf(c);
        String upperCase = string.toUpperCase(locale);
        return upperCase;
    }
}
