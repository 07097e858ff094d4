package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

/**
 * The app's central state, created by FlipboardApplication.
 */
public class FlipboardManager {

    public static FlipboardManager instance;

    public final SharedPreferences sharedPreferences;
    public boolean crashReportingEnabled = true;
    public boolean debugMode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FlipboardManager(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void postOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
