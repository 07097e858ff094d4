package flipboard.service;

import flipboard.util.Log;

/**
 * Notes named moments of the app's use, such as a screen being shown.
 */
public class UsageTracker {

    public static final UsageTracker instance = new UsageTracker();

    private static final Log log = Log.getLog("usage");

    public void track(String event) {
        log.info("track %s", event);
    }
}
