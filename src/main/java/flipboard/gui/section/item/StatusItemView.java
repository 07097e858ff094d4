package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A status item: its text and attribution line (item_status).
 */
public class StatusItemView extends SimpleItemView {

    public StatusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
