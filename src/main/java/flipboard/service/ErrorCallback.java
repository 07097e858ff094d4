package flipboard.service;

import net.hockeyapp.android.CrashManagerListener;

/**
 * The listener handed to HockeyApp with each saved exception; subclasses add a description.
 */
public class ErrorCallback extends CrashManagerListener {
}
