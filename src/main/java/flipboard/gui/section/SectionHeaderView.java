/*
 * Lays out a section page header from up to three children: a toolbar at the top, a bottom line at
 * the bottom and a swappable content view just above that line. Toolbar and content are added in
 * code by setToolbar and setContentView, each replacing the one before it, while the bottom line
 * comes from the inflated layout and is bound in onFinishInflate. The content is either a metric
 * bar for a profile or a read-more text for a franchise. Height is either the sum of the three
 * children or, when bottomLineOverlaps is set, the larger of the toolbar and the content plus
 * line.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLViewGroup;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.section.component.MetricBar;
import flipboard.model.FeedItem;
import flipboard.model.Metric;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.List;

public class SectionHeaderView extends FLViewGroup {

    /**
     * Bound by ButterKnife in onFinishInflate and stays null until then.
     */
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
    /**
     * When true, the content and bottom line share vertical space with the toolbar rather than
     * stacking below it.
     */
    boolean bottomLineOverlaps;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to follow super, once the inflated children exist.
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildView(toolbar, widthMeasureSpec, heightMeasureSpec);
        measureChildView(contentView, widthMeasureSpec, heightMeasureSpec);
        measureChildView(bottomLineView, widthMeasureSpec, heightMeasureSpec);

        int height;
        if (bottomLineOverlaps) {
            int topHeight = getChildHeight(toolbar);
            int bottomHeight = getChildHeight(contentView) + getChildHeight(bottomLineView);
            height = Math.max(topHeight, bottomHeight);
        } else {
            height = getChildHeight(toolbar) + getChildHeight(contentView) + getChildHeight(bottomLineView);
        }

        // Width is taken from the spec size whatever its mode; only the height is computed.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int leftEdge = getPaddingLeft();
        int rightEdge = (r - l) - getPaddingRight();
        int top = getPaddingTop();
        // The toolbar is placed from the top and the other two from the bottom, so when they
        // overlap the content can sit under the toolbar.
        layoutFromTop(toolbar, top, leftEdge, rightEdge, Gravity.CENTER_HORIZONTAL);
        int bottom = (b - t) - getPaddingBottom();
        // The height that layoutFromBottom returns for the line is subtracted, moving the bottom
        // edge up so the content sits directly above the line.
        bottom -= layoutFromBottom(bottomLineView, bottom, leftEdge, rightEdge, Gravity.CENTER_HORIZONTAL);
        layoutFromBottom(contentView, bottom, leftEdge, rightEdge, Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Children default to full width and wrapped height, with margin support.
     */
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

    public void setToolbar(FLToolbar toolbar) {
        // A replaced toolbar is removed first so the view holds only one.
        if (this.toolbar != null) {
            removeView(this.toolbar);
            if (FlipboardManager.instance.debugMode) {
                System.err.println("Section page already had a toolbar. Removing the old one to be correct, but this is inefficient");
            }
        }
        this.toolbar = toolbar;
        addView(toolbar);
    }

    /**
     * The view shown between the toolbar and the bottom line; an earlier one is removed.
     */
    public void setContentView(View view) {
        // Removing the previous content first keeps at most one content child.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // A null view just empties the slot; getChildHeight counts a null child as 0.
        if (view != null) {
            addView(view);
        }
    }

    /**
     * Shows a profile's metrics; taps on its magazines, followers and favorites open them.
     */
    public void setProfileMetrics(Section section, List<Metric> metrics) {
        MetricBar metricBar = new MetricBar(getContext());
        // A new bar is built on each call; its listener holds this view for the context and the
        // section for navigation.
        metricBar.setMetrics(metrics, new SectionHeaderView$1(this, section));
        setContentView(metricBar);
    }

    /**
     * Shows a franchise's "read more", which opens the section of the id (the item's ad, if any,
     * goes with it).
     */
    public void setFranchiseReadMore(String sectionId, String title, FeedItem item) {
        TextView readMore = new TextView(getContext());
        readMore.setText(R.string.section_read_more);
        // The listener keeps the id, title and item until the tap.
        readMore.setOnClickListener(new SectionHeaderView$2(this, sectionId, title, item));
        setContentView(readMore);
    }

    /**
     * The measured height of a shown child, else 0.
     */
    private static int getChildHeight(View child) {
        // GONE children take no height; INVISIBLE ones still count.
        return child != null && child.getVisibility() != GONE ? child.getMeasuredHeight() : 0;
    }
}
