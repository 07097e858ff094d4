package flipboard.gui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon drawn in one colour, which can change with the background behind it.
 */
public class FLChameleonImageView extends ImageView {

    public FLChameleonImageView(Context context) {
        super(context);
    }

    public FLChameleonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tints the icon with the colour resource.
     */
    public void setDefaultColorResource(int colorResId) {
        setColorFilter(getResources().getColor(colorResId), PorterDuff.Mode.SRC_IN);
    }
}
