/*
 * Null and zero-length strings count as empty; whitespace-only strings do not.
 */
package flipboard.toolbox;

public final class StringUtil {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
