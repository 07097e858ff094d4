/*
 * Handles a choice from the options menu built by showCommentOptions, mapping the chosen list
 * position back to an action through indexes captured when the menu was built. Flag and remove
 * first ask for confirmation in a second dialog, whose listener does the work. Block and copy act
 * at once.
 */
package flipboard.gui.comments;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.ConfirmDialogFragment;
import flipboard.gui.dialog.DialogListener;
import flipboard.toolbox.ViewUtil;

final class GlobalCommentaryAdapter$6 extends DialogListener {

    final GlobalCommentaryAdapter adapter;
    /**
     * Each field holds an action's position in the menu. An action left out of the menu holds -1,
     * which matches no list position, so its branch cannot run.
     */
    final int flagIndex;
    final GlobalCommentaryAdapter$CommentHolder holder;
    final FlipboardActivity activity;
    final int removeIndex;
    final int blockIndex;
    final int copyIndex;

    GlobalCommentaryAdapter$6(GlobalCommentaryAdapter adapter, int flagIndex, GlobalCommentaryAdapter$CommentHolder holder,
            FlipboardActivity activity, int removeIndex, int blockIndex, int copyIndex) {
        super();
        this.adapter = adapter;
        this.flagIndex = flagIndex;
        this.holder = holder;
        this.activity = activity;
        this.removeIndex = removeIndex;
        this.blockIndex = blockIndex;
        this.copyIndex = copyIndex;
    }

    @Override
    public final void onItemSelected(DialogFragment dialog, int index) {
        if (index == flagIndex) {
            // Flagging also mutes the author and prunes their comments, so it is confirmed first;
            // the tag "flag_comment" names this dialog in the fragment manager.
            ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
            confirmDialog.setTitle(R.string.are_you_sure);
            confirmDialog.setMessage(R.string.report_author_alert_message);
            confirmDialog.setNegativeButton(R.string.cancel_button);
            confirmDialog.setPositiveButton(R.string.flag_inappropriate);
            confirmDialog.listener = new GlobalCommentaryAdapter$6$1(this);
            confirmDialog.show(activity.getSupportFragmentManager(), "flag_comment");
        } else if (index == removeIndex) {
            // Removal deletes the comment on the server, so it too goes through a confirmation
            // dialog, tagged "remove_comment".
            ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
            confirmDialog.setTitle(R.string.are_you_sure);
            confirmDialog.setMessage(R.string.remove_comment_alert_message);
            confirmDialog.setPositiveButton(R.string.remove_button);
            confirmDialog.setNegativeButton(R.string.cancel_button);
            confirmDialog.listener = new GlobalCommentaryAdapter$6$2(this);
            confirmDialog.show(activity.getSupportFragmentManager(), "remove_comment");
        } else if (index == blockIndex) {
            // Blocking runs without confirmation; it sends the request but leaves the list as it
            // is.
            GlobalCommentaryAdapter.blockAuthor(adapter, holder.comment);
        } else if (index == copyIndex) {
            // Copies the raw comment text, not the linkified text shown in the body.
            ViewUtil.copyToClipboard(adapter.commentsView.getContext(), holder.comment.text);
        }
    }
}
