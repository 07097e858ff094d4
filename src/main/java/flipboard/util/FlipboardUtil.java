package flipboard.util;

import flipboard.service.ErrorCallback;
import flipboard.service.FlipboardManager;

import net.hockeyapp.android.ExceptionHandler;

public final class FlipboardUtil {

    public enum ErrorSeverity {
        WARNING
    }

    /**
     * Saves the error for HockeyApp, with the severity and the message as its description, when
     * crash reporting is on.
     */
    public static void reportError(Throwable error, final ErrorSeverity severity, final String message) {
        if (FlipboardManager.instance.crashReportingEnabled) {
            ExceptionHandler.saveException(error, Thread.currentThread(), new ErrorCallback() {
                @Override
                public String getDescription() {
                    return severity + ": " + message;
                }
            });
        }
    }
}
