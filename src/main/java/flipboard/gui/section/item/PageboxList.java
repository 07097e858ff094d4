package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import flipboard.app.R;

/**
 * A list pagebox shown plainly (item_pagebox_list), with a "see more" footer at the bottom whose
 * click the page sets.
 */
public class PageboxList extends SimpleItemView {

    public TextView footer;

    public PageboxList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        footer = new TextView(getContext());
        footer.setText(R.string.section_item_see_more);
        footer.setTextColor(getResources().getColor(R.color.text_link_darker_blue));
        footer.setGravity(Gravity.END);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
