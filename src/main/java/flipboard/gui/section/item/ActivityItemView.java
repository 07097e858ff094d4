package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * An activity on an item (someone liked or shared it): the activity's line, then the item it
 * refers to under it.
 */
public class ActivityItemView extends SimpleItemView {

    public ActivityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tagged, like the adapter tags it, with the item it refers to: a click opens that item.
     */
    @Override
    public void bind(Section section, FeedItem item) {
        super.bind(section, item);
        setTag(item != null ? item.getPrimaryItem() : null);
    }

    public void setChildView(ItemContent child) {
        showChild(child);
    }
}
