/*
 * Shows the comments of one feed item in a RecyclerView backed by a GlobalCommentaryAdapter, with
 * a busy indicator while commentary loads. The host sets section, feedItem and configService, then
 * calls loadComments, which builds the adapter once and runs fetchComments; here the fetch result
 * only drives the indicator. onCommentaryChanged scans the item and its cross posts, keeps entries
 * of type "comment" newer than the adapter's last one, sorts them in configService's order and
 * appends them on the main thread. Detaching ends both streams and removes the view as a
 * commentary observer.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.comments.GlobalCommentaryAdapter;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.HasCommentaryItem;
import flipboard.service.CommentaryFetcher;
import flipboard.service.Section;
import flipboard.toolbox.ViewUtil;
import flipboard.toolbox.subscribers.NoOpSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class CommentsViewGlobal extends FrameLayout implements HasCommentaryItem.CommentaryChangedObserver {

    public Section section;
    /**
     * The item whose comments are shown. onCommentaryChanged and onDetachedFromWindow dereference
     * it, so it must be set before either runs.
     */
    public FeedItem feedItem;
    /**
     * Read by the comparator on every sort in onCommentaryChanged. It must be set before any
     * commentary change is reported, and its newestCommentsFirst flag sets the order.
     */
    public ConfigService configService;

    @Bind(R.id.comments_list) RecyclerView list;
    @Bind(R.id.comments_progress) FLBusyView loadingIndicator;

    /**
     * Fixed in the constructor. Tablets get a SmoothLinearLayoutManager; phones and the layout
     * editor get a plain vertical LinearLayoutManager.
     */
    final LinearLayoutManager layoutManager;

    GlobalCommentaryAdapter adapter;
    /**
     * Set by loadComments. When true, the fetch is also bound to the activity lifecycle, and the
     * first batch from onCommentaryChanged scrolls to the end and then clears the flag.
     */
    boolean scrollOnLoad;

    public CommentsViewGlobal(Context context) {
        super(context);
        // isInEditMode is checked first so the layout editor never touches the application
        // singleton. The other constructors make the same choice.
        layoutManager = (isInEditMode() || !FlipboardApplication.instance.isTablet ? new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) : new SmoothLinearLayoutManager(getContext()));

    }

    public CommentsViewGlobal(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = (isInEditMode() || !FlipboardApplication.instance.isTablet ? new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) : new SmoothLinearLayoutManager(getContext()));
    }

    public CommentsViewGlobal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutManager = (isInEditMode() || !FlipboardApplication.instance.isTablet ? new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) : new SmoothLinearLayoutManager(getContext()));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentsViewGlobal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        layoutManager = (isInEditMode() || !FlipboardApplication.instance.isTablet ? new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) : new SmoothLinearLayoutManager(getContext()));
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // list and loadingIndicator are null until this binding runs, so no method that uses them
        // may be called earlier.
        ButterKnife.bind(this);

        list.setLayoutManager(layoutManager);

        // Inserted rows slide up with an overshoot of tension 1, taking 300 ms to add and 300 ms
        // to remove.
        SlideInUpAnimator itemAnimator = new SlideInUpAnimator(new OvershootInterpolator(1));
        itemAnimator.setAddDuration(300);
        itemAnimator.setRemoveDuration(300);
        list.setItemAnimator(itemAnimator);
    }

    public final void loadComments(boolean scrollOnLoad) {
        // Only the first call builds the adapter. Later calls reuse it, keeping its original
        // section and feedItem.
        if (this.list.getAdapter() == null) {
            adapter = new GlobalCommentaryAdapter(this, getContext(), this.section, this.feedItem);
            this.list.setAdapter(adapter);
        }
        this.scrollOnLoad = scrollOnLoad;
        fetchComments();
    }

    /**
     * The request and its reduction to a Boolean run on an IO thread, and the indicator updates
     * run on the main thread. The indicator is shown at subscribe and hidden here only on a false
     * result. After a true result it stays visible until onCommentaryChanged's stream completes.
     */
    public final void fetchComments() {
        // Observe for as long as the view is attached to a window.
        Observable commentsObservable = CommentaryFetcher.fetch(feedItem)
                .subscribeOn(Schedulers.io())
                .map(new CommentsViewGlobal$3(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new CommentsViewGlobal$2(this))
                .doOnNext(new CommentsViewGlobal$1(this))
                .compose(RxLifecycleAndroid.bindView(this));

        // When scrollOnLoad is set, the stream also ends with the host activity. This requires the
        // context to resolve to the app's activity class.
        if (this.scrollOnLoad) {
            commentsObservable = commentsObservable.compose(((FlipboardActivity) ViewUtil.getActivity(getContext())).getActivityLifecycle().bindToLifecycle());
        }
        commentsObservable.subscribe(new NoOpSubscriber());
    }

    public final RecyclerView getList() {
        return this.list;
    }

    @Override
    public final void onCommentaryChanged(HasCommentaryItem item, int index) {
        List<FeedItem> sources = new ArrayList<>();
        sources.add(this.feedItem);
        // Cross posts are treated as extra sources of commentary.
        if (this.feedItem.crossPosts != null) {
            sources.addAll(this.feedItem.crossPosts);
        }
        GlobalCommentaryAdapter adapter = this.adapter;
        // Stays 0 for an empty adapter, so any entry with a positive dateCreated passes.
        long lastTimestamp = 0;
        if (!(adapter.comments.isEmpty())) {
            lastTimestamp = adapter.comments.get(adapter.comments.size() - 1).dateCreatedMillis;
        }

        // Only comments newer than the last one shown are added.
        final long cutoff = lastTimestamp / 1000;
        // Entries are filtered and sorted on an IO thread. toSortedList waits for all sources and
        // then emits one list, which is appended on the main thread. Division puts the cutoff on
        // dateCreated's scale: a last comment at 90,999 ms gives a cutoff of 90, so an entry at 90
        // is dropped and one at 91 is kept.
        Observable.from(sources)
                .subscribeOn(Schedulers.io())
                .filter(new CommentsViewGlobal$9(this))
                .flatMap(new CommentsViewGlobal$8(this))
                .filter(new CommentsViewGlobal$7(this, cutoff))
                .toSortedList(new CommentsViewGlobal$6(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new CommentsViewGlobal$5(this))
                .doOnCompleted(new CommentsViewGlobal$4(this))
                .compose(RxLifecycleAndroid.bindView(this))
                .subscribe(new NoOpSubscriber());
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Stops change callbacks before teardown. feedItem must still be non-null here.
        this.feedItem.removeObserver(this);
        super.onDetachedFromWindow();
    }

}
