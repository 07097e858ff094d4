package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.app.R;
import flipboard.gui.section.Attribution;
import flipboard.model.FeedItem;

/**
 * An image or video item on a phone: the picture with the attribution line of item_image_phone;
 * inverted (on a dark page) its texts are white, full bleed it goes edge to edge.
 */
public class ImageItemViewPhone extends SimpleItemView {

    public ImageItemViewPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the item's picture is big enough to fill the area (fractions of the screen's width
     * and height) edge to edge.
     */
    public static boolean canShowFullBleed(FeedItem item, float width, float height) {
        return item != null && item.canShowFullBleedImage(width, height);
    }

    public void setInverted(boolean inverted) {
        int color = getResources().getColor(inverted ? R.color.white : R.color.text_black);
        titleView.setTextColor(color);
        excerptView.setTextColor(color);
        if (attributionView instanceof Attribution) {
            ((Attribution) attributionView).setInverted(inverted);
        }
    }

    public void setIsFullBleed(boolean fullBleed) {
        setFullBleed(fullBleed);
    }
}
