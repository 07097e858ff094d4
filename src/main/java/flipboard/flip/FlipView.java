package flipboard.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Shows an adapter's pages one at a time, each filling the view. A swipe (up or left for the next
 * page, down or right for the previous one) or flipTo changes the page; pages near the current
 * one, as many as the offscreen page limit on each side, are kept ready and the others destroyed.
 * Pulling back past the first page shows the over-flip start page, pulling on past the last page
 * the over-flip end page.
 */
public class FlipView extends ViewGroup {

    /**
     * A page the adapter made, and its index.
     */
    private static class Page {
        final Object object;
        int position;

        Page(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final List<Page> pages = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    };
    private final int touchSlop;
    private FlipPageAdapter adapter;
    private FlipPageListener pageListener;
    private int currentItem;
    private int offscreenPageLimit = 1;
    private View overFlipStartPage;
    private FlipOverListener overFlipListener;
    private View overFlipEndPage;
    private float downX;
    private float downY;
    private boolean dragging;
    private float overFlipProgress;

    public FlipView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFallbackBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(0, limit);
        populate();
    }

    public void setOnPageChangeListener(FlipPageListener listener) {
        pageListener = listener;
    }

    public FlipPageAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(FlipPageAdapter newAdapter) {
        if (adapter != null) {
            adapter.dataSetObservable.unregisterObserver(observer);
            for (Page page : pages) {
                adapter.destroyPage(this, page.object);
            }
            pages.clear();
        }
        adapter = newAdapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.dataSetObservable.registerObserver(observer);
        }
        populate();
    }

    /**
     * The view shown when the user pulls back past the first page; the listener hears how far.
     */
    public void setOverFlipStartPage(View page, FlipOverListener listener) {
        overFlipStartPage = replaceOverFlipPage(overFlipStartPage, page);
        overFlipListener = listener;
    }

    public void setOverFlipEndPage(View page) {
        overFlipEndPage = replaceOverFlipPage(overFlipEndPage, page);
    }

    private View replaceOverFlipPage(View old, View page) {
        if (old != null) {
            removeView(old);
        }
        if (page != null) {
            page.setVisibility(GONE);
            addView(page);
        }
        return page;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int page) {
        flipTo(page, false);
    }

    /**
     * The view of the page shown, or null.
     */
    public View getCurrentView() {
        Page page = findPage(currentItem);
        if (page == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, page.object)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Shows the page at the index (out of range does nothing). The change is instant, animate or
     * not.
     */
    public void flipTo(int page, boolean animate) {
        if (adapter == null || page < 0 || page >= adapter.getCount() || page == currentItem) {
            return;
        }
        currentItem = page;
        populate();
        if (pageListener != null) {
            pageListener.onPageChanged(page);
        }
    }

    /**
     * Shows the next page; false on the last page.
     */
    public boolean flipNext() {
        int before = currentItem;
        flipTo(currentItem + 1, true);
        return currentItem != before;
    }

    /**
     * Shows the previous page; false on the first page.
     */
    public boolean flipPrevious() {
        int before = currentItem;
        flipTo(currentItem - 1, true);
        return currentItem != before;
    }

    private Page findPage(int position) {
        for (Page page : pages) {
            if (page.position == position) {
                return page;
            }
        }
        return null;
    }

    /**
     * Asks the adapter where each page went: pages it no longer has are destroyed, the others
     * move, and the current page is followed to its new index.
     */
    private void dataSetChanged() {
        int count = adapter.getCount();
        int newCurrent = currentItem;
        Set<Integer> taken = new HashSet<>();
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            int position = adapter.getItemPosition(page.object);
            if (position == FlipPageAdapter.POSITION_NONE || position >= count || !taken.add(position)) {
                adapter.destroyPage(this, page.object);
                it.remove();
            } else {
                if (page.position == currentItem) {
                    newCurrent = position;
                }
                page.position = position;
            }
        }
        currentItem = Math.max(0, Math.min(newCurrent, count - 1));
        populate();
    }

    /**
     * Destroys the pages too far from the current one and makes the missing near ones; only the
     * current page is visible.
     */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(count - 1, currentItem + offscreenPageLimit);
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            if (page.position < first || page.position > last) {
                adapter.destroyPage(this, page.object);
                it.remove();
            }
        }
        for (int i = first; i <= last; i++) {
            if (findPage(i) == null) {
                pages.add(new Page(adapter.instantiatePage(this, i), i));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != overFlipStartPage && child != overFlipEndPage) {
                Page page = findPage(currentItem);
                child.setVisibility(page != null && adapter.isViewFromObject(child, page.object) ? VISIBLE : INVISIBLE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The move that starts a drag is taken from the page, and counts already.
                dragging = dragging || Math.abs(distance(event)) > touchSlop;
                if (dragging) {
                    overFlip(distance(event));
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || Math.abs(distance(event)) > touchSlop;
                if (dragging) {
                    overFlip(distance(event));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    release(distance(event));
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                hideOverFlipPages();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * How far the finger went along the axis it moved most: positive towards the previous page
     * (down or right).
     */
    private float distance(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        return Math.abs(dy) >= Math.abs(dx) ? dy : dx;
    }

    private boolean isOnLastPage() {
        return adapter == null || currentItem >= adapter.getCount() - 1;
    }

    /**
     * While dragging: past the first page the start page shows and its listener hears the
     * progress (half the view's height is 1); past the last page the end page shows.
     */
    private void overFlip(float distance) {
        if (distance > 0 && currentItem == 0 && overFlipStartPage != null) {
            overFlipProgress = Math.min(1f, distance / Math.max(1f, getHeight() / 2f));
            showOverFlipPage(overFlipStartPage);
            if (overFlipListener != null) {
                overFlipListener.onOverFlip(overFlipProgress);
            }
        } else if (distance < 0 && isOnLastPage() && overFlipEndPage != null) {
            showOverFlipPage(overFlipEndPage);
        } else {
            hideOverFlipPages();
        }
    }

    private void release(float distance) {
        if (overFlipStartPage != null && overFlipStartPage.getVisibility() == VISIBLE) {
            float progress = overFlipProgress;
            hideOverFlipPages();
            if (overFlipListener != null) {
                overFlipListener.onOverFlipRelease(progress);
            }
        } else if (overFlipEndPage != null && overFlipEndPage.getVisibility() == VISIBLE) {
            hideOverFlipPages();
        } else if (distance < 0) {
            flipNext();
        } else {
            flipPrevious();
        }
    }

    private void showOverFlipPage(View page) {
        if (page.getVisibility() != VISIBLE) {
            page.setVisibility(VISIBLE);
            page.bringToFront();
        }
    }

    private void hideOverFlipPages() {
        if (overFlipStartPage != null) {
            overFlipStartPage.setVisibility(GONE);
        }
        if (overFlipEndPage != null) {
            overFlipEndPage.setVisibility(GONE);
        }
        overFlipProgress = 0;
    }
}
