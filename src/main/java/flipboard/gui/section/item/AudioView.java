package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An audio item shown plainly (audio_item_land, audio_item_core).
 */
public class AudioView extends SimpleItemView {

    /** Shown on a section page (not in a detail view). */
    public boolean inSection;

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
