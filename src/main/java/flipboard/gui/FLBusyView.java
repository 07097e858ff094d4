/*
 * A ProgressBar under the app's own type, built from layout attributes, with no added behaviour.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's spinner.
 */
public class FLBusyView extends ProgressBar {

    public FLBusyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
