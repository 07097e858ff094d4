/*
 * Subscriber for the remove request started by removeComment, with results delivered on the main
 * thread. On success it deletes the item from the adapter, animates just that row away and asks
 * the comments view to reload. On failure it only shows a toast and leaves the list as it was.
 */
package flipboard.gui.comments;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.FLObject;
import flipboard.model.FlapObjectResult;
import flipboard.toolbox.Format;
import flipboard.toolbox.subscribers.NoOpSubscriber;

final class GlobalCommentaryAdapter$7 extends NoOpSubscriber<FlapObjectResult<FLObject>> {

    final GlobalCommentaryAdapter adapter;
    final FlipboardActivity activity;
    final CommentItem item;

    GlobalCommentaryAdapter$7(GlobalCommentaryAdapter adapter, FlipboardActivity activity, CommentItem item) {
        super();
        this.adapter = adapter;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onError(Throwable throwable) {
        String format = activity.getString(R.string.social_error_short_title_format);
        String actionName = activity.getString(R.string.remove_button);
        // Fills the short error format with the remove button's label, so the toast names the
        // action that failed.
        activity.getToastHelper().show(R.drawable.progress_fail, Format.format(format, actionName));
    }

    @Override
    public final void onCompleted() {
        int index = adapter.comments.indexOf(item);
        adapter.comments.remove(index);
        // The header occupies adapter position 0
        adapter.notifyItemRemoved(index + 1);
        // The reload starts only after the local row is gone and the removal has been announced.
        adapter.commentsView.fetchComments();
    }
}
