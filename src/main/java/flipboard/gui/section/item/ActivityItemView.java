package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An activity on an item (someone liked or shared it): the activity's line, then the item it
 * refers to under it.
 */
public class ActivityItemView extends SimpleItemView {

    public ActivityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(ItemContent child) {
        showChild(child);
    }
}
