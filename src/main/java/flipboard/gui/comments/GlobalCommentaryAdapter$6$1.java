/*
 * Listener for the flag confirmation dialog: the positive button calls flagComment with the
 * comment the parent's holder is bound to at that moment.
 */
package flipboard.gui.comments;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListener;

final class GlobalCommentaryAdapter$6$1 extends DialogListener {

    final GlobalCommentaryAdapter$6 parent;

    GlobalCommentaryAdapter$6$1(GlobalCommentaryAdapter$6 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        GlobalCommentaryAdapter.flagComment(parent.adapter, parent.holder.comment);
    }
}
