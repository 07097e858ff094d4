package flipboard.gui.section.item;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * A view that shows an item on a section page.
 */
public interface ItemContent {

    void bind(Section section, FeedItem item);

    FeedItem getItem();

    View getView();

    /**
     * The child view of the type (0: the attribution), or null.
     */
    View findChildView(int viewType);

    void setChildClickListener(int viewType, View.OnClickListener listener);

    boolean isCollapsible(int viewType);
}
