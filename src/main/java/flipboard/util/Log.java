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
        android.util.Log.d(name, format(format, args));
    }

    public void info(String format, Object... args) {
        android.util.Log.i(name, format(format, args));
    }

    public void error(String format, Object... args) {
        android.util.Log.e(name, format(format, args));
    }

    public void warning(String format, Object... args) {
        android.util.Log.w(name, format(format, args));
    }

    /**
     * Formats the message; "%-E" stands for an exception with its stack trace.
     */
    private static String format(String format, Object... args) {
        if (format.contains("%-E")) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Throwable) {
                    args[i] = android.util.Log.getStackTraceString((Throwable) args[i]);
                }
            }
            format = format.replace("%-E", "%s");
        }
        return String.format(format, args);
    }
}
