package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pagebox of suggestions to follow, shown plainly (suggested_follow_pagebox_flipping).
 */
public class GenericSuggestedFollowItemView extends SimpleItemView {

    public GenericSuggestedFollowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
