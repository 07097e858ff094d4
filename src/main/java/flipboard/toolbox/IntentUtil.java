package flipboard.toolbox;

import android.content.Context;
import android.content.Intent;

public final class IntentUtil {

    /**
     * Whether some app on the device takes the intent.
     */
    public static boolean canResolve(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
