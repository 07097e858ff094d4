package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.model.ConfigService;
import flipboard.toolbox.ResultListener;

/**
 * What the user can do with an item.
 */
public final class FeedItemActions {

    static final int REQUEST_LOGIN = 7736;

    /**
     * Asks the user to sign in to Flipboard.
     */
    public static void showLogin(FlipboardActivity activity, String navFrom) {
        activity.startActivity(loginIntent(activity, "flipboard", navFrom));
    }

    /**
     * Asks the user to sign in to the service; the listener hears whether they did.
     */
    public static void showLogin(FlipboardActivity activity, final ConfigService service, final ConfigResultListener listener) {
        activity.startActivityForResult(loginIntent(activity, service.id, null), REQUEST_LOGIN, new ResultListener<Integer, Integer, Intent>() {
            @Override
            public void onResult(Integer requestCode, Integer resultCode, Intent data) {
                listener.onConfigResult(resultCode == Activity.RESULT_OK, service);
            }
        });
    }

    private static Intent loginIntent(Activity activity, String service, String navFrom) {
        return new Intent(activity, ServiceLoginActivity.class)
                .putExtra("service", service)
                .putExtra("extra_usage_login_opened_from", navFrom);
    }
}
