package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListener;

final class SectionLoginListener extends DialogListener {
    final SectionFragment fragment;

    SectionLoginListener(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Declining login refreshes the current user and clears both login flags, ending the pending
     * attempt.
     */
    @Override
    public final void onNegativeClick(final DialogFragment dialog) {
        this.fragment.flipboardManager.refreshUser(this.fragment.flipboardManager.user);
        this.fragment.loginInProgress = false;
        this.fragment.loginRetry = false;
    }
}
