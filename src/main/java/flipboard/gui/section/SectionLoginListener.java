package flipboard.gui.section;

import flipboard.gui.dialog.DialogListenerAdapter;

final class SectionLoginListener extends DialogListenerAdapter {
    final SectionFragment fragment;

    SectionLoginListener(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Declining login refreshes the current user and clears both login flags, ending the pending
     * attempt.
     */
    @Override
    public final void onNegative(final android.support.v4.app.q dialog) {
        this.fragment.flipboardManager.refreshUser(this.fragment.flipboardManager.user);
        this.fragment.loginInProgress = false;
        this.fragment.loginRetry = false;
    }
}
