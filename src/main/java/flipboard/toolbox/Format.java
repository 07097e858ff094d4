package flipboard.toolbox;

public final class Format {

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }
}
