package flipboard.util;

import android.content.pm.PackageManager;

import flipboard.app.FlipboardApplication;

public final class YouTubeHelper {

    public static final Log log = Log.getLog("youtube");

    /**
     * Whether YouTube videos can play in the app's player: the YouTube app is on the device.
     */
    public static boolean canPlayInApp() {
        try {
            FlipboardApplication.instance.getPackageManager().getPackageInfo("com.google.android.youtube", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
