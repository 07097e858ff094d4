/*
 * A carousel pagebox view that adds nothing to SimpleItemView.
 */
package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A carousel pagebox shown plainly (item_pagebox_paginated_carousel).
 */
public class PageboxPaginatedCarousel extends SimpleItemView {

    public PageboxPaginatedCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
