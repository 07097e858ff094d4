/*
 * Keeps one settings object, created when the class loads, which get() returns to every caller;
 * its fields are public and can be changed.
 */
package flipboard.service;

/**
 * Holds the app's settings.
 */
public class AppSettingsProvider {

    private static final AppSettingsProvider INSTANCE = new AppSettingsProvider();

    public final Settings settings = new Settings();

    public static AppSettingsProvider get() {
        return INSTANCE;
    }

    public static class Settings {
        public boolean shouldShowNewHints = true;
    }
}
