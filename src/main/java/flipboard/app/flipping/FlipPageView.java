/*
 * Wraps any view as a FlipViewGroup page. The child fills a frame layout, and that frame is the
 * view the page returns.
 */
package flipboard.app.flipping;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page of a FlipViewGroup that holds a view, its child.
 */
public class FlipPageView extends FrameLayout implements FlipPage {

    private final View child;

    public FlipPageView(View child) {
        super(child.getContext());
        this.child = child;
        addView(child, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getChild() {
        return child;
    }

    @Override
    public View getView() {
        // Returns the frame, not the child; getChild gives the wrapped view.
        return this;
    }
}
