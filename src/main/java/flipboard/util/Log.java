package flipboard.util;

/**
 * A named log writing to android.util.Log. Messages are format strings with their arguments.
 */
public class Log {

    public static final Log main = getLog("main");

    private final String name;

    private Log(String name) {
        this.name = name;
    }

    public static Log getLog(String name) {
        return new Log(name);
    }

    public void debug(String format, Object... args) {
        android.util.Log.d(name, String.format(format, args));
    }

    public void info(String format, Object... args) {
        android.util.Log.i(name, String.format(format, args));
    }

    public void warning(String format, Object... args) {
        android.util.Log.w(name, String.format(format, args));
    }
}
