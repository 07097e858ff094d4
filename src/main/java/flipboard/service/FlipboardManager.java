package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.ConfigService;

/**
 * The app's central state, created by FlipboardApplication.
 */
public class FlipboardManager {

    /**
     * How the app's root screen is laid out: tabs (phones) or the table of contents (tablets).
     */
    public enum RootScreenStyle {
        TAB, TOC
    }

    public static FlipboardManager instance;

    public final SharedPreferences sharedPreferences;
    public boolean crashReportingEnabled = true;
    public boolean debugMode;
    public User user;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String defaultServerUrl;
    private Flap apiClient;

    public FlipboardManager(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        defaultServerUrl = context.getString(R.string.default_server_url);
        user = new User(sharedPreferences.getString("uid", "1"));
    }

    public static RootScreenStyle getRootScreenStyle() {
        return FlipboardApplication.instance.isTablet ? RootScreenStyle.TOC : RootScreenStyle.TAB;
    }

    public void postOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(long delayMillis, Runnable runnable) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * The API client, talking to the server named by the "server_url" setting.
     */
    public synchronized Flap getApiClient() {
        if (apiClient == null) {
            apiClient = new Flap(sharedPreferences.getString("server_url", defaultServerUrl));
        }
        return apiClient;
    }

    public ConfigService getConfigService(String serviceId) {
        return new ConfigService(serviceId);
    }

    public SectionUpdater newSectionUpdater(User user, boolean openFlipboard) {
        return new SectionUpdater(user);
    }
}
