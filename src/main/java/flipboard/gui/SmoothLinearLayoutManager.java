/*
 * A vertical, non-reversed LinearLayoutManager whose smoothScrollToPosition uses a scroller with a
 * fixed time per pixel, so a scroll's length in time grows with its distance.
 */
package flipboard.gui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A vertical list layout whose smooth scrolls go at an even, slower pace (for tablets' long lists).
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

    private static final float MILLIS_PER_INCH = 100f;

    public SmoothLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel is 100 / dpi: at 320 dpi a pixel takes 0.3125 ms, so one
                // inch of travel takes 100 ms on any density.
                return MILLIS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
