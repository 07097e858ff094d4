package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLViewGroup;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.service.FlipboardManager;

/**
 * Header that stacks a toolbar pinned to the top with a content view and a bottom line pinned to
 * the bottom.
 */
public class SectionHeaderView extends FLViewGroup {

    @Bind(R.id.bottom_line)
    View bottomLineView;

    @SuppressWarnings("unused")
    public SectionHeaderView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public SectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public SectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    View contentView;
    private FLToolbar toolbar;
    boolean bottomLineOverlaps;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All three children are measured against the parent's own specs, without subtracting
        // padding.
        measureView(toolbar, widthMeasureSpec, heightMeasureSpec);
        measureView(contentView, widthMeasureSpec, heightMeasureSpec);
        measureView(bottomLineView, widthMeasureSpec, heightMeasureSpec);

        int height;
        if (bottomLineOverlaps) {
            int topHeight = getChildHeight(toolbar);
            int bottomHeight = getChildHeight(contentView) + getChildHeight(bottomLineView);
            height = Math.max(topHeight, bottomHeight);
        } else {
            height = getChildHeight(toolbar) + getChildHeight(contentView) + getChildHeight(bottomLineView);
        }

        // Width is the spec size whatever its mode; height is only the child total computed above.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int leftEdge = getPaddingLeft();
        int rightEdge = (r - l) - getPaddingRight();
        int top = getPaddingTop();
        layoutFromTop(toolbar, top, leftEdge, rightEdge, 1);
        int bottom = (b - t) - getPaddingBottom();
        // The line is laid out first at the bottom and its height subtracted, so the content sits
        // directly above it.
        bottom -= layoutFromBottom(bottomLineView, bottom, leftEdge, rightEdge, 1);
        layoutFromBottom(contentView, bottom, leftEdge, rightEdge, 1);
    }

    static MarginLayoutParams createMarginLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createMarginLayoutParams();
    }

    public FLToolbar getToolbar() {
        return toolbar;
    }

    /**
     * A toolbar already set is removed before the new one is added, so this method never leaves
     * two toolbars attached.
     */
    public void setToolbar(FLToolbar toolbar) {
        if (this.toolbar != null) {
            removeView(this.toolbar);
            if (FlipboardManager.instance.debugBuild) {
                System.err.println("Section page already had a toolbar. Removing the old one to be correct, but this is inefficient");
            }
        }
        this.toolbar = toolbar;
        addView(toolbar);
    }
}
