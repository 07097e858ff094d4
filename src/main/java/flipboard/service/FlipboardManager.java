package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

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
    /**
     * Puts the compose target first among share targets that were never used.
     */
    public static boolean composeFirst = true;

    public final SharedPreferences sharedPreferences;
    public boolean crashReportingEnabled = true;
    public boolean debugMode;
    /**
     * Turns off the social features (shares, profile taps).
     */
    public boolean socialDisabled;
    public User user;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String defaultServerUrl;
    private Flap apiClient;
    private final Map<String, ConfigService> configServices = new HashMap<>();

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

    public synchronized ConfigService getConfigService(String serviceId) {
        ConfigService service = configServices.get(serviceId);
        if (service == null) {
            service = new ConfigService(serviceId);
            configServices.put(serviceId, service);
        }
        return service;
    }

    public static boolean isSocialDisabled() {
        return instance.socialDisabled;
    }

    public SectionUpdater newSectionUpdater(User user, boolean openFlipboard) {
        return new SectionUpdater(user);
    }
}
