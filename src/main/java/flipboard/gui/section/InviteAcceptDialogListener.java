package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.DialogListenerAdapter;

final class InviteAcceptDialogListener extends DialogListenerAdapter {
    public boolean accepted;
    final InviteAcceptTask outer;
    final FlipboardActivity activity;

    InviteAcceptDialogListener(final InviteAcceptTask outer, final FlipboardActivity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public final void onPositive(final android.support.v4.app.q dialog) {
        this.outer.fragment.acceptInvite(this.outer.invite);
        // accepted is set after acceptInvite, so a dismiss that follows acceptance does not finish
        // the activity.
        this.accepted = true;
    }

    @Override
    public final void onDismiss(final android.support.v4.app.q dialog) {
        // Dismissing without accepting leaves the activity unless the user already follows the
        // section.
        if (!this.accepted && !this.outer.fragment.section.isFollowing()) {
            this.activity.finish();
        }
    }
}
