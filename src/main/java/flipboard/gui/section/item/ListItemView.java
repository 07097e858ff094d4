package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list item shown plainly (item_list_tablet).
 */
public class ListItemView extends SimpleItemView {

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
