package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image or video item on a tablet: the picture with the attribution line of item_image_tablet.
 */
public class ImageItemViewTablet extends SimpleItemView {

    public ImageItemViewTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
