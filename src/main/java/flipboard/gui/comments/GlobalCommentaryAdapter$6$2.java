/*
 * Listener for the remove confirmation dialog: the positive button calls removeComment with the
 * parent's adapter and activity and the holder's current comment.
 */
package flipboard.gui.comments;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListener;

final class GlobalCommentaryAdapter$6$2 extends DialogListener {

    final GlobalCommentaryAdapter$6 parent;

    GlobalCommentaryAdapter$6$2(GlobalCommentaryAdapter$6 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        GlobalCommentaryAdapter.removeComment(parent.adapter, parent.activity, parent.holder.comment);
    }
}
