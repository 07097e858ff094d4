package flipboard.util;

import android.app.Activity;

import flipboard.service.FlipboardManager;

/**
 * Reaching the support team. The support service's own SDK can't be had, so this opens the app's
 * support web page (the config's SupportURL) on the app's web screen.
 */
public final class HelpshiftHelper {

    public static void showSupport(Activity activity, String navFrom) {
        FlipboardUtil.openWebPage(activity, FlipboardManager.instance.getConfig().SupportURL, null);
    }
}
