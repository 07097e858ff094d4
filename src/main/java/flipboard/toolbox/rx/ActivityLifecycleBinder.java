/*
 * Gives a transformer, for use with compose(), that completes a stream when the activity's
 * lifecycle reaches DESTROY. It relies on the lifecycle provider the activity exposes.
 */
package flipboard.toolbox.rx;

import com.trello.rxlifecycle.android.ActivityEvent;

import flipboard.activities.FlipboardActivity;
import rx.Observable;

public final class ActivityLifecycleBinder {

    /**
     * Ends the stream when the activity is destroyed.
     */
    public static <T> Observable.Transformer<T, T> bindUntilDestroy(FlipboardActivity activity) {
        return activity.getActivityLifecycle().bindUntilEvent(ActivityEvent.DESTROY);
    }
}
