/*
 * Handles the confirm dialog for accepting a magazine invite. Confirming accepts the invite and
 * records that; dismissing without accepting closes the activity unless the section is already
 * followed.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.DialogListener;

final class InviteAcceptDialogListener extends DialogListener {
    public boolean accepted;
    final InviteAcceptTask outer;
    final FlipboardActivity activity;

    InviteAcceptDialogListener(final InviteAcceptTask outer, final FlipboardActivity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public final void onPositiveClick(final DialogFragment dialog) {
        this.outer.fragment.acceptInvite(this.outer.invite);
        // Read by onDismiss, which keeps the activity open once this is true.
        this.accepted = true;
    }

    @Override
    public final void onDismiss(final DialogFragment dialog) {
        if (!this.accepted && !this.outer.fragment.section.isFollowing()) {
            this.activity.finish();
        }
    }
}
