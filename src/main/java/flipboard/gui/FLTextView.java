/*
 * A TextView that adds nothing of its own: its three constructors, for code, XML inflation and a
 * style attribute, go straight to the platform class.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FLTextView extends TextView {

    public FLTextView(Context context) {
        super(context);
    }

    public FLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
