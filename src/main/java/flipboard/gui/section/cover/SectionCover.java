package flipboard.gui.section.cover;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.gui.section.item.SimpleItemView;

/**
 * A section's cover item shown plainly (inflated from section_cover).
 */
public class SectionCover extends SimpleItemView {

    public SectionCover(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
