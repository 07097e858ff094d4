/*
 * Listens on the account-required invite dialog. Confirming starts account creation for the
 * invite, and cancelling closes the activity unless the section is already followed.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.DialogListener;
import flipboard.util.MagazineNavigator;

final class InviteAccountDialogListener extends DialogListener {
    final InviteAcceptTask outer;
    final FlipboardActivity activity;

    InviteAccountDialogListener(final InviteAcceptTask outer, final FlipboardActivity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public final void onPositiveClick(final DialogFragment dialog) {
        // The invite's string form is passed along, and the result comes back to the activity
        // under request code 7737.
        this.activity.startActivityForResult(MagazineNavigator.createIntent(this.activity, false, this.outer.invite.toString(), "invite"), 7737);
    }

    @Override
    public final void onCancel(final DialogFragment dialog) {
        if (!this.outer.fragment.section.isFollowing()) {
            this.activity.finish();
        }
    }
}
