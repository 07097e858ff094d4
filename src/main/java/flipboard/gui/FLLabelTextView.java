package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text label, e.g. the page labels beside the section scrubber.
 */
public class FLLabelTextView extends TextView {

    public FLLabelTextView(Context context) {
        super(context);
    }

    public FLLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
