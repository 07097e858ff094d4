package flipboard.app.flipping;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Shows its pages one at a time; a swipe across it flips to the next or previous page. Each flip is
 * told through {@link #flipEvents} as FLIP_WILL_COMPLETE, FLIP_FINISHED and then FLIPS_IDLE.
 */
public class FlipViewGroup extends FrameLayout {

    /**
     * How pages flip.
     */
    public static class Config {
        /**
         * Pages flip top to bottom (phones) rather than right to left.
         */
        public boolean vertical;
    }

    /**
     * The flips as they happen.
     */
    public final FlipEvents flipEvents = new FlipEvents();
    /**
     * The flips made so far.
     */
    public int flipCount;
    /**
     * A swipe shorter than this many pixels does not flip.
     */
    protected int cancelDistance;
    final Config config;
    private final List<FlipPageView> pages = new ArrayList<>();
    private final Renderer renderer = new Renderer();
    private OnTouchListener touchListener;
    private int currentIndex;
    private boolean flipToRefresh = true;
    private float downX;
    private float downY;

    /**
     * The flip events, by stage.
     */
    public static class FlipEvents {
        private final PublishSubject<FlipEvent> events = PublishSubject.create();

        public Observable<FlipEvent> observe(FlipUtil.Message... messages) {
            final List<FlipUtil.Message> wanted = Arrays.asList(messages);
            return events.filter(new Func1<FlipEvent, Boolean>() {
                @Override
                public Boolean call(FlipEvent event) {
                    return wanted.contains(event.message);
                }
            });
        }

        void post(FlipEvent event) {
            events.onNext(event);
        }
    }

    public FlipViewGroup(Context context, Config config) {
        super(context);
        this.config = config;
        cancelDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setShouldHaveFlipToRefresh(boolean flipToRefresh) {
        this.flipToRefresh = flipToRefresh;
    }

    /**
     * Inserts the page at the index, or adds it at the end for -1. The page shown stays.
     */
    public void addPage(int index, FlipPage page, Object unused) {
        FlipPageView pageView = page instanceof FlipPageView ? (FlipPageView) page : new FlipPageView(page.getView());
        if (index < 0 || index > pages.size()) {
            index = pages.size();
        }
        if (!pages.isEmpty() && index <= currentIndex) {
            currentIndex++;
        }
        pages.add(index, pageView);
        addView(pageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateVisibility();
    }

    /**
     * Adds the view as the last page.
     */
    public void addPage(View view) {
        addPage(-1, new FlipPageView(view), null);
    }

    public FlipPageView getCurrentView() {
        return pages.isEmpty() ? null : pages.get(currentIndex);
    }

    public int getCurrentViewIndex() {
        return currentIndex;
    }

    public int getNumberOfPages() {
        return pages.size();
    }

    /**
     * The view the page at the index holds.
     */
    public View getViewAt(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index).getChild() : null;
    }

    /**
     * The pages, in order.
     */
    public List<FlipPageView> getFlippableViews() {
        return pages;
    }

    public void removeAllPages() {
        removeAllViews();
        pages.clear();
        currentIndex = 0;
    }

    /**
     * Shows the page at the index at once (a jump, not counted as a flip).
     */
    public void flipTo(int index) {
        if (index >= 0 && index < pages.size() && index != currentIndex) {
            currentIndex = index;
            updateVisibility();
            flipEvents.post(new FlipEvent(FlipUtil.Message.FLIPS_IDLE, FlipUtil.Direction.NEXT, pages.get(index)));
        }
    }

    /**
     * Ends a swipe in progress: the next touch starts a new one.
     */
    public void reset() {
        downX = 0;
        downY = 0;
    }

    /**
     * What runs work between flips.
     */
    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * Runs queued work on the main thread once the flip in hand is done.
     */
    public class Renderer {
        public void queue(Runnable task) {
            post(task);
        }
    }

    /**
     * Flips finish as soon as they start, so none is ever running when asked.
     */
    public int getRunningFlips() {
        return 0;
    }

    /**
     * Flips one page in the direction. Flipping back from the first page refreshes instead when
     * flip to refresh is on.
     */
    public boolean flip(FlipUtil.Direction direction) {
        int target = currentIndex + (direction == FlipUtil.Direction.NEXT ? 1 : -1);
        if (target < 0 || target >= pages.size()) {
            if (target < 0 && isFlipToRefreshEnabled()) {
                onFlipToRefresh();
            }
            flipEvents.post(new FlipEvent(FlipUtil.Message.FLIPS_IDLE, direction, getCurrentView()));
            return false;
        }
        FlipPageView page = pages.get(target);
        flipEvents.post(new FlipEvent(FlipUtil.Message.FLIP_WILL_COMPLETE, direction, page));
        currentIndex = target;
        flipCount++;
        updateVisibility();
        flipEvents.post(new FlipEvent(FlipUtil.Message.FLIP_FINISHED, direction, page));
        flipEvents.post(new FlipEvent(FlipUtil.Message.FLIPS_IDLE, direction, page));
        return true;
    }

    private void updateVisibility() {
        int kept = getDesiredNumberOfTextures() / 2;
        for (int i = 0; i < pages.size(); i++) {
            int distance = Math.abs(i - currentIndex);
            pages.get(i).setVisibility(distance == 0 ? View.VISIBLE : distance <= kept ? View.INVISIBLE : View.GONE);
        }
    }

    /**
     * The listener hears every touch on the pages, also those a page handles.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null && touchListener.onTouch(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && swipeDistance(event) > getCancelDistance();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float delta = config.vertical ? event.getY() - downY : event.getX() - downX;
            if (Math.abs(delta) > getCancelDistance()) {
                flip(delta < 0 ? FlipUtil.Direction.NEXT : FlipUtil.Direction.PREVIOUS);
            }
        }
        return true;
    }

    private float swipeDistance(MotionEvent event) {
        return Math.abs(config.vertical ? event.getY() - downY : event.getX() - downX);
    }

    /**
     * How many pages around the one shown are kept laid out.
     */
    protected int getDesiredNumberOfTextures() {
        return 3;
    }

    /**
     * Whether flipping back from the first page refreshes.
     */
    protected boolean isFlipToRefreshEnabled() {
        return flipToRefresh;
    }

    protected int getCancelDistance() {
        return cancelDistance;
    }

    /**
     * The refresh asked for by flipping back from the first page.
     */
    protected void onFlipToRefresh() {
    }
}
