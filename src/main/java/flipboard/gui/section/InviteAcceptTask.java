/*
 * Decides how an invite is answered, based on the user's account state, and does nothing if the
 * activity is gone or inactive. A logged-out user is sent to the invite screen and the current
 * activity finishes. A guest is asked to create an account through a dialog posted to the main
 * thread, and a signed-in user gets an accept/cancel dialog. Both dialog listeners read the
 * fragment and the invite back from this task.
 */
package flipboard.gui.section;

import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.ConfirmDialogFragment;
import flipboard.model.Invite;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.Format;
import flipboard.util.MagazineNavigator;

final class InviteAcceptTask implements Runnable {
    final SectionFragment fragment;
    final Invite invite;

    InviteAcceptTask(final SectionFragment fragment, final Invite invite) {
        this.fragment = fragment;
        this.invite = invite;
    }

    @Override
    public final void run() {
        final FlipboardActivity flipboardActivity = (FlipboardActivity)this.fragment.getActivity();
        if (flipboardActivity != null && flipboardActivity.isActive) {
            final User user = this.fragment.flipboardManager.user;
            if (!user.isLoggedIn()) {
                FlipboardManager.instance.sharedPreferences.edit().putBoolean("show_firstlaunch_smartlink_message", false).apply();
                final Intent createInviteIntent = MagazineNavigator.createInviteIntent(flipboardActivity);
                // REORDER_TO_FRONT brings an existing instance of the target activity forward
                // instead of starting another, and the extra asks it to show the invite dialog.
                createInviteIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                createInviteIntent.putExtra("extra_show_invite_dialog", true);
                flipboardActivity.startActivity(createInviteIntent);
                flipboardActivity.finish();
            }
            else if (user.isGuest()) {
                final ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
                confirmDialogFragment.setTitle(R.string.accept_invite_flipboard_account_required_alert_title);
                confirmDialogFragment.message = Format.format(flipboardActivity.getString(R.string.first_launch_required_to_accept_invite_message), this.invite.title);
                confirmDialogFragment.setPositiveButton(R.string.fl_account_create_button_title);
                confirmDialogFragment.setNegativeButton(R.string.cancel_button);
                confirmDialogFragment.listener = new InviteAccountDialogListener(this, flipboardActivity);
                // The guest dialog is shown from a posted task, while the signed-in dialog below
                // is shown directly.
                this.fragment.flipboardManager.postOnMainThread(new ShowInviteDialogTask(this, confirmDialogFragment, flipboardActivity));
            }
            else {
                final ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
                confirmDialogFragment.title = Format.format(this.fragment.getString(R.string.confirm_accept_invite_prompt_title_format), this.invite.authorDisplayName, this.invite.title);
                confirmDialogFragment.setPositiveButton(R.string.accept_button);
                confirmDialogFragment.setNegativeButton(R.string.cancel_button);
                confirmDialogFragment.listener = new InviteAcceptDialogListener(this, flipboardActivity);
                // Accepting is handled by InviteAcceptDialogListener, which finishes the activity
                // if the dialog closes without acceptance and the section is not followed.
                confirmDialogFragment.show(flipboardActivity, "accept_invite");
            }
        }
    }
}
