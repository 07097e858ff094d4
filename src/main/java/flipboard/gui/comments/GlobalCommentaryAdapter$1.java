/*
 * Click listener for a comment row's itemView: a tap opens the options menu through
 * showCommentOptions, for the comment the captured holder is bound to when the tap happens.
 */
package flipboard.gui.comments;

import android.view.View;

final class GlobalCommentaryAdapter$1 implements View.OnClickListener {

    final GlobalCommentaryAdapter adapter;
    final GlobalCommentaryAdapter$CommentHolder commentHolder;

    GlobalCommentaryAdapter$1(GlobalCommentaryAdapter adapter, GlobalCommentaryAdapter$CommentHolder commentHolder) {
        this.adapter = adapter;
        this.commentHolder = commentHolder;
    }

    @Override
    public final void onClick(View view) {
        GlobalCommentaryAdapter.showCommentOptions(adapter, commentHolder);
    }
}
