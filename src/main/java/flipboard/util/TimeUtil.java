package flipboard.util;

import android.content.Context;
import android.text.format.DateUtils;

public final class TimeUtil {

    /**
     * How long ago the time was, such as "5 minutes ago"; abbreviated gives "5 min. ago".
     */
    public static CharSequence formatTime(Context context, long timeMillis, boolean abbreviated) {
        return DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                abbreviated ? DateUtils.FORMAT_ABBREV_RELATIVE : 0);
    }
}
