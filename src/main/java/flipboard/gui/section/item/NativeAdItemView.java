package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A native ad: the ad's line, then the item it promotes under it.
 */
public class NativeAdItemView extends SimpleItemView {

    public NativeAdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(ItemContent child) {
        showChild(child);
    }
}
