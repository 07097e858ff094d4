package flipboard.toolbox;

import flipboard.app.FlipboardApplication;

public final class ViewUtil {

    public static int getScreenWidth() {
        return FlipboardApplication.instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return FlipboardApplication.instance.getResources().getDisplayMetrics().heightPixels;
    }
}
