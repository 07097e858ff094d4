package flipboard.gui.section.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import flipboard.app.R;

/**
 * A post in an enumerated section (a numbered list): its number above the post shown plainly.
 */
public class PostItemEnumeratedView extends SimpleItemView {

    private final TextView numberView;

    public PostItemEnumeratedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberView = new TextView(context);
        numberView.setTextColor(getResources().getColor(R.color.brand_red));
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.section_item_title_size));
        addView(numberView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The number shown: the item's position in the section, as the adapter counts it.
     */
    public void setNumber(int number) {
        numberView.setText(String.valueOf(number));
    }
}
