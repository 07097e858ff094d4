/*
 * Appends a sorted batch of new comments to the GlobalCommentaryAdapter on the main thread and
 * tells the RecyclerView what changed. It loads the user's muted authors into the adapter if the
 * adapter has none, passes each comment through the adapter's own filter and add steps, announces
 * the inserted range, and rebinds row 0. If scrollOnLoad is set, it scrolls to the end once.
 */
package flipboard.gui;

import flipboard.gui.comments.GlobalCommentaryAdapter;
import flipboard.gui.comments.GlobalCommentaryAdapter$2;
import flipboard.gui.comments.GlobalCommentaryAdapter$3;
import flipboard.model.Commentary;
import flipboard.model.UserState;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.subscribers.NoOpSubscriber;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

final class CommentsViewGlobal$5 implements Action1 {
    final CommentsViewGlobal view;

    CommentsViewGlobal$5(CommentsViewGlobal view) {
        this.view = view;
    }

    @Override
    public final void call(Object obj) {
        List<Commentary> items = (List) obj;
        GlobalCommentaryAdapter adapter = this.view.adapter;
        // Counted before adding so the inserted range can be computed. For example, 5 rows before
        // and 8 after gives an insert of 3 rows starting at position 5.
        int oldCount = adapter.getItemCount();

        // Muted authors are copied from the user state only while the adapter has none. If the
        // state holds none either, the field stays null and the lookup repeats on the next batch.
        if (adapter.mutedAuthors == null) {
            UserState.State state = FlipboardManager.instance.user.getUserState().state;
            if (state != null && state.data != null && state.data.mutedAuthors != null) {
                adapter.mutedAuthors = state.data.mutedAuthors;
            }
        }
        // Comments rejected by the adapter's filter are never added, so they do not count toward
        // the inserted range.
        Observable.from(items).filter(new GlobalCommentaryAdapter$3(adapter)).doOnNext(new GlobalCommentaryAdapter$2(adapter))
                .subscribe(new NoOpSubscriber());

        adapter.notifyItemRangeInserted(oldCount, adapter.getItemCount() - oldCount);
        // Row 0 is rebound on every batch, whatever was inserted.
        adapter.notifyItemChanged(0);

        // The scroll target is newCount - 1, which equals comments.size(). With 4 comments, the
        // list scrolls to position 4.
        int newCount = adapter.comments.size() + 1;

        if (this.view.scrollOnLoad) {
            // Cleared before scrolling, so later batches do not scroll again.
            this.view.scrollOnLoad = false;
            this.view.layoutManager.scrollToPosition(newCount - 1);
        }
    }
}
