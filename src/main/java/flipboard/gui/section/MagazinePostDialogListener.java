package flipboard.gui.section;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.model.Commentary;
import flipboard.model.Magazine;

final class MagazinePostDialogListener extends DialogListenerAdapter {
    final SectionFragment fragment;
    final String remoteId;
    final Commentary commentary;
    final Magazine magazine;

    MagazinePostDialogListener(final SectionFragment fragment, final String remoteId, final Commentary commentary, final Magazine magazine) {
        this.fragment = fragment;
        this.remoteId = remoteId;
        this.commentary = commentary;
        this.magazine = magazine;
    }

    /**
     * Confirming posts the commentary under remoteId. Dismissing the dialog by other means posts
     * nothing.
     */
    @Override
    public final void onPositive(final android.support.v4.app.q dialog) {
        this.fragment.section.postComment(this.remoteId, this.commentary, new MagazinePostCallback(this));
    }
}
