package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.squareup.okhttp.HttpUrl;

import java.util.HashMap;
import java.util.Map;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigService;
import flipboard.model.ConfigSetting;
import flipboard.model.FeedItem;
import flipboard.toolbox.rx.SimpleSubscriber;
import flipboard.util.FlipboardUtil;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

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
     * Web views can be paused and resumed with their screen.
     */
    public static final boolean canPauseWebViews = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    /**
     * Puts the compose target first among share targets that were never used.
     */
    public static boolean composeFirst = true;

    public final SharedPreferences sharedPreferences;
    public boolean crashReportingEnabled = true;
    public boolean debugMode;
    /**
     * A build for developers: unknown items are reported as crashes.
     */
    public boolean debugBuild;
    /**
     * Long presses on items also offer the developers' menu.
     */
    public boolean debugMenusEnabled;
    /**
     * Nothing can be changed: items can't be acted on.
     */
    public boolean readOnly;
    /**
     * Turns off the social features (shares, profile taps).
     */
    public boolean socialDisabled;
    public User user;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String defaultServerUrl;
    private Flap apiClient;
    private String apiClientUrl;
    private final Map<String, ConfigService> configServices = new HashMap<>();
    private ConfigSetting config = new ConfigSetting();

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
     * The API client, talking to the server the "server_url" setting names now.
     */
    public synchronized Flap getApiClient() {
        if (apiClient == null || !serverUrl().equals(apiClientUrl)) {
            apiClientUrl = serverUrl();
            apiClient = new Flap(apiClientUrl);
        }
        return apiClient;
    }

    /**
     * The address, resolved against the server's when it is relative.
     */
    public String resolveServerUrl(String url) {
        return HttpUrl.parse(serverUrl()).resolve(url).toString();
    }

    private String serverUrl() {
        return sharedPreferences.getString("server_url", defaultServerUrl);
    }

    public synchronized ConfigService getConfigService(String serviceId) {
        ConfigService service = configServices.get(serviceId);
        if (service == null) {
            service = new ConfigService(serviceId);
            configServices.put(serviceId, service);
        }
        return service;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Fetches what the server says of the user (whether a guest).
     */
    public void refreshUser(final User user) {
        ApiProvider.client().getUserInfo(user.uid).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new flipboard.toolbox.rx.SimpleSubscriber<ApiProvider.UserInfo>() {
                    @Override
                    public void onNext(ApiProvider.UserInfo info) {
                        user.guest = info.guest;
                    }
                });
    }

    public ConfigSetting getConfig() {
        return config;
    }

    /**
     * Takes the app's settings and the services' from the server (at the app's start).
     */
    public Subscription loadConfig() {
        return ApiProvider.client().getConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ApiProvider.ConfigResult>() {
                    @Override
                    public void onNext(ApiProvider.ConfigResult result) {
                        synchronized (FlipboardManager.this) {
                            if (result.settings != null) {
                                config = result.settings;
                            }
                            if (result.services != null) {
                                for (ConfigService service : result.services) {
                                    configServices.put(service.id, service);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The widget's logo hint has served its purpose.
     */
    public void dismissWidgetLogoHint() {
        sharedPreferences.edit().putBoolean("widget_logo_hint", false).apply();
    }

    /**
     * Whether the device is offline.
     */
    public boolean isOffline() {
        return !NetworkManager.instance.isConnected();
    }

    /**
     * Whether the reader chose to read offline.
     */
    public boolean isOfflineMode() {
        return FlipboardUtil.isOfflineMode();
    }

    /**
     * Marks the item of the section read; without an item, nothing.
     */
    public void markRead(Section section, FeedItem item) {
        if (item != null) {
            item.isRead = true;
        }
    }

    public static boolean isSocialDisabled() {
        return instance.socialDisabled;
    }

    public SectionUpdater newSectionUpdater(User user, boolean openFlipboard) {
        return new SectionUpdater(user);
    }

    /**
     * The typeface of item titles on section pages.
     */
    public Typeface titleTypeface = Typeface.DEFAULT_BOLD;
}
