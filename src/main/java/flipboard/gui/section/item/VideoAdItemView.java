package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A promoted video shown plainly (item_video_ad); blended, it sits flush with the items beside it.
 */
public class VideoAdItemView extends SimpleItemView {

    public VideoAdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlend(boolean blend) {
        setFullBleed(blend);
    }
}
