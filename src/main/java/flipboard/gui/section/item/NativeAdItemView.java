package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A native ad: the ad's line, then the item it promotes under it, shown as an activity's item is.
 */
public class NativeAdItemView extends ActivityItemView {

    public NativeAdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
