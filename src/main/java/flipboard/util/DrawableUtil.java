package flipboard.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class DrawableUtil {

    /**
     * Colours the drawable in place and returns it.
     */
    public static Drawable tint(Drawable drawable, int color) {
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
