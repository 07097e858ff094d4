/*
 * Binds an item to the tablet image layout by loading the item's image into the detail image view
 * and putting its title in the caption.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.util.ImageLoader;

/**
 * The tablet image page: the item's image with its title as a caption. Inflated from
 * detail_item_image_tablet.
 */
public class ImageDetailTabletView extends FrameLayout implements ItemPage {

    private FeedItem item;

    public ImageDetailTabletView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call only after inflation has finished. Before that, the caption lookup returns null and
     * setText throws.
     */
    public void setItem(FeedItem item) {
        this.item = item;
        ImageLoader.with(getContext()).load(item.image).into((ImageView) findViewById(R.id.detail_image));
        ((TextView) findViewById(R.id.detail_image_caption)).setText(item.title);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
