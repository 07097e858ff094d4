package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A link to a section, shown plainly (section_link_item_land, section_link_item_core); full bleed
 * it goes edge to edge.
 */
public class SectionLinkItemView extends SimpleItemView {

    public SectionLinkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsFullBleed(boolean fullBleed) {
        setFullBleed(fullBleed);
    }
}
