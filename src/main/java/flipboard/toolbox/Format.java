/*
 * Thin wrappers: String.format with the default locale, and TextUtils.join, which uses each part's
 * toString.
 */
package flipboard.toolbox;

import android.text.TextUtils;

public final class Format {

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    public static String join(String separator, Iterable<?> parts) {
        return TextUtils.join(separator, parts);
    }
}
