package flipboard.app;

import android.app.Application;

import flipboard.abtest.Experiments;
import flipboard.app.flipping.FlipViewGroup;
import flipboard.io.NetworkManager;
import flipboard.service.ErrorCallback;
import flipboard.service.FlipboardManager;

import net.hockeyapp.android.CrashManager;

/**
 * The app's Application, named in the manifest. It creates the FlipboardManager, sets up crash
 * reporting and restores the experiments stored by an earlier run.
 */
public class FlipboardApplication extends Application {

    public static FlipboardApplication instance;

    /**
     * Tablet mode, from the screen's smallest width.
     */
    public boolean isTablet;

    public boolean isPhoneMode() {
        return !isTablet;
    }

    /**
     * How pages flip: top to bottom on phones.
     */
    public FlipViewGroup.Config createFlipConfig() {
        FlipViewGroup.Config config = new FlipViewGroup.Config();
        config.vertical = isPhoneMode();
        return config;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        FlipboardManager.instance = new FlipboardManager(this);
        NetworkManager.instance = new NetworkManager(this);
        FlipboardManager.instance.loadConfig();
        if (FlipboardManager.instance.crashReportingEnabled) {
            CrashManager.initialize(this, getString(R.string.hockeyapp_app_id), new ErrorCallback());
        }
        Experiments.loadServerExperiments(FlipboardManager.instance.sharedPreferences);
    }
}
