/*
 * Butter Knife debouncing click listener that the comment binder attaches to the avatar view; each
 * tap is forwarded to the holder's onAvatarClick, which opens the author's section when a link is
 * present.
 */
package flipboard.gui.comments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class GlobalCommentaryAdapter$CommentHolder$$ViewBinder$1 extends DebouncingOnClickListener {

    final GlobalCommentaryAdapter$CommentHolder$$ViewBinder binder;
    final GlobalCommentaryAdapter$CommentHolder holder;

    GlobalCommentaryAdapter$CommentHolder$$ViewBinder$1(GlobalCommentaryAdapter$CommentHolder$$ViewBinder binder,
            GlobalCommentaryAdapter$CommentHolder holder) {
        super();
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public final void doClick(View view) {
        holder.onAvatarClick();
    }
}
