package flipboard.util;

import android.graphics.Color;

/**
 * Colours given as text.
 */
public final class ColorUtil {

    /** The colour of a missing or unreadable value. */
    public static final int DEFAULT_COLOR = Color.BLACK;

    /**
     * The colour of "#rrggbb", "#aarrggbb" (the '#' may be left out) or a colour name; the default
     * colour (black) for null or anything else.
     */
    public static int parseColor(String color) {
        if (color == null || color.trim().isEmpty()) {
            return DEFAULT_COLOR;
        }
        String value = color.trim();
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            try {
                return Color.parseColor("#" + value);
            } catch (IllegalArgumentException again) {
                return DEFAULT_COLOR;
            }
        }
    }
}
