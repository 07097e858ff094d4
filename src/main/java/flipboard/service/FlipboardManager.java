package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's central state, created by FlipboardApplication.
 */
public class FlipboardManager {

    public static FlipboardManager instance;

    public final SharedPreferences sharedPreferences;
    public boolean crashReportingEnabled = true;

    public FlipboardManager(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
