/*
 * Shows the prepared account-required invite dialog through the activity's support fragment
 * manager; InviteAcceptTask posts this task to the main thread instead of showing the dialog
 * directly.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ConfirmDialogFragment;

final class ShowInviteDialogTask implements Runnable {
    final InviteAcceptTask outer;
    final ConfirmDialogFragment confirm;
    final FlipboardActivity activity;

    ShowInviteDialogTask(final InviteAcceptTask outer, final ConfirmDialogFragment confirm, final FlipboardActivity activity) {
        this.outer = outer;
        this.confirm = confirm;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.confirm.show(this.activity.getSupportFragmentManager(), "create_for_invite");
    }
}
