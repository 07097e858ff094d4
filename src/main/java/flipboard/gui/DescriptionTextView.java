package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A user's or section's description line.
 */
public class DescriptionTextView extends FLTextView {

    public DescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
