package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid pagebox shown plainly (item_pagebox_grid).
 */
public class PageboxGrid extends SimpleItemView {

    public PageboxGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
