/*
 * Shows one image in a zoomable, pannable view with the detail screen's toolbar over it. A bare
 * url and an item both lead into the private constructor. When the view sits on a DetailActivity,
 * that screen configures the toolbar for the item.
 */
package flipboard.gui.item;

import android.content.Context;
import android.widget.FrameLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import flipboard.model.FeedItem;
import flipboard.util.ImageLoader;

/**
 * Shows one image full size; it can be zoomed and panned.
 */
public class ImageDetailView extends FrameLayout implements ItemPage {

    private final ImageViewTouch imageView;
    private final FeedItem item;

    /**
     * With no item, getItem returns null.
     */
    public ImageDetailView(Context context, String url) {
        this(context, url, null);
    }

    /**
     * Shows the largest version of the item's image.
     */
    public ImageDetailView(Context context, FeedItem item) {
        // An item with no image gives a null url, which is passed to the image loader unchanged.
        this(context, item.image != null ? item.image.getLargestAvailableUrl() : null, item);
    }

    private ImageDetailView(Context context, String url, FeedItem item) {
        super(context);
        this.item = item;
        imageView = new ImageViewTouch(context, null);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The toolbar is added after the image, so the FrameLayout draws it on top.
        addView(WebDetailView.createToolbar(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ImageLoader.with(context).load(url).into(imageView);
        WebDetailView.configureToolbars(this, item);
    }

    public void setOnSingleTapListener(ImageViewTouch.OnImageViewTouchSingleTapListener listener) {
        imageView.setSingleTapListener(listener);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
