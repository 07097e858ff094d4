package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an item's picture. (Only what the TOC tiles need; the image-loading work completes it.)
 */
public class FLMediaView extends ImageView {

    public FLMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        setImageDrawable(null);
    }
}
