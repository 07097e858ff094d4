package flipboard.gui.actionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

public class FLToolbar extends Toolbar {

    private final Paint dividerPaint = new Paint();
    private boolean dividerEnabled;

    public FLToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws a line along the bottom edge.
     */
    public void setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
        dividerPaint.setColor(0x1f000000);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerEnabled) {
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
        }
    }
}
