package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A view group that measures and places its children itself, with helpers that skip missing and
 * gone children. The layout helpers return the space the child took.
 */
public abstract class FLViewGroup extends ViewGroup {

    public FLViewGroup(Context context) {
        super(context);
    }

    public FLViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static boolean isShown(View child) {
        return child != null && child.getVisibility() != GONE;
    }

    /**
     * Measures the child within the parent's specs by its layout params (a wrap_content child
     * takes its own size, not the parent's).
     */
    public void measureChildView(View child, int widthMeasureSpec, int heightMeasureSpec) {
        if (isShown(child)) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The child's measured width with its side margins; 0 when it is missing or gone.
     */
    public int getWidthWithMargins(View child) {
        if (!isShown(child)) {
            return 0;
        }
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
    }

    /**
     * The child's measured height with its top and bottom margins; 0 when it is missing or gone.
     */
    public int getHeightWithMargins(View child) {
        if (!isShown(child)) {
            return 0;
        }
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }

    /**
     * Places the child with its top at top, between left and right by the horizontal gravity;
     * returns its height.
     */
    public int layoutFromTop(View child, int top, int left, int right, int gravity) {
        if (!isShown(child)) {
            return 0;
        }
        int x = horizontal(child, left, right, gravity);
        child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        return child.getMeasuredHeight();
    }

    /**
     * Places the child with its bottom at bottom; returns its height.
     */
    public int layoutFromBottom(View child, int bottom, int left, int right, int gravity) {
        if (!isShown(child)) {
            return 0;
        }
        int x = horizontal(child, left, right, gravity);
        child.layout(x, bottom - child.getMeasuredHeight(), x + child.getMeasuredWidth(), bottom);
        return child.getMeasuredHeight();
    }

    /**
     * Places the child with its left edge at left, between top and bottom by the vertical gravity;
     * returns its width.
     */
    public int layoutChild(View child, int left, int top, int bottom, int gravity) {
        if (!isShown(child)) {
            return 0;
        }
        int height = child.getMeasuredHeight();
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int y = vertical == Gravity.BOTTOM ? bottom - height : vertical == Gravity.CENTER_VERTICAL ? top + (bottom - top - height) / 2 : top;
        child.layout(left, y, left + child.getMeasuredWidth(), y + height);
        return child.getMeasuredWidth();
    }

    private static int horizontal(View child, int left, int right, int gravity) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int width = child.getMeasuredWidth();
        return horizontal == Gravity.RIGHT ? right - width : horizontal == Gravity.CENTER_HORIZONTAL ? left + (right - left - width) / 2 : left;
    }
}
