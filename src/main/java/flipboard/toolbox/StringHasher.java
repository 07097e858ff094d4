package flipboard.toolbox;

/**
 * A stable 64-bit hash of a string, in hex, for ids made from names.
 */
public final class StringHasher {

    public static String hash(String value) {
        long hash = 1125899906842597L;
        for (int i = 0; i < value.length(); i++) {
            hash = 31 * hash + value.charAt(i);
        }
        return Long.toHexString(hash);
    }
}
