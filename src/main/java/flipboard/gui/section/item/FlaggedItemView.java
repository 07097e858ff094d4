package flipboard.gui.section.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.model.FeedItem;
import flipboard.service.Section;

/**
 * A stand-in for an item: it shows the given layout instead of the item (flagged_item: the item
 * was flagged and is hidden; back_to_top_page: a back-to-top control) and is tagged with the item,
 * so a click on it goes to the item's handler.
 */
public class FlaggedItemView extends FrameLayout implements ItemContent {

    private FeedItem item;

    /**
     * The layout (a merge) is inflated into this view; the parent is the page it goes on.
     */
    public FlaggedItemView(Context context, ViewGroup parent, int layoutRes) {
        super(context);
        LayoutInflater.from(context).inflate(layoutRes, this, true);
    }

    @Override
    public void bind(Section section, FeedItem item) {
        this.item = item;
        setTag(item);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View findChildView(int viewType) {
        // No attribution line.
        return null;
    }

    @Override
    public void setChildClickListener(int viewType, View.OnClickListener listener) {
    }

    @Override
    public boolean isCollapsible(int viewType) {
        return false;
    }
}
