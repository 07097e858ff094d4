package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FLTextView extends TextView {

    public FLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
