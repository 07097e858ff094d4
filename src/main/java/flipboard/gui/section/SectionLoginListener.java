/*
 * Handles the dialog that asks the user to log in to the section's service.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.DialogListener;
import flipboard.util.FeedItemActions;

final class SectionLoginListener extends DialogListener {
    final SectionFragment fragment;

    SectionLoginListener(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Confirming opens the sign-in to the section's service.
     */
    @Override
    public final void onPositiveClick(final DialogFragment dialog) {
        // Assumes the fragment is attached, because the returned activity is used without a null
        // check.
        final FlipboardActivity activity = this.fragment.getFlipboardActivity();
        activity.startActivity(FeedItemActions.loginIntent(activity, this.fragment.section.service, null));
    }

    @Override
    public final void onNegativeClick(final DialogFragment dialog) {
        // Declining refreshes the current user and resets both login flags; confirming leaves them
        // as they were.
        this.fragment.flipboardManager.refreshUser(this.fragment.flipboardManager.user);
        this.fragment.loginInProgress = false;
        this.fragment.loginRetry = false;
    }
}
