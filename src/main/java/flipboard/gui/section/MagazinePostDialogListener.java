/*
 * Confirming the dialog posts the commentary to the section under remoteId, and
 * MagazinePostCallback then decides what the screen does with the result.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListener;
import flipboard.model.Commentary;
import flipboard.model.Magazine;

final class MagazinePostDialogListener extends DialogListener {
    final SectionFragment fragment;
    final String remoteId;
    final Commentary commentary;
    /**
     * Not read in this class; the callback reads it to check whether the magazine is invisible.
     */
    final Magazine magazine;

    MagazinePostDialogListener(final SectionFragment fragment, final String remoteId, final Commentary commentary, final Magazine magazine) {
        this.fragment = fragment;
        this.remoteId = remoteId;
        this.commentary = commentary;
        this.magazine = magazine;
    }

    @Override
    public final void onPositiveClick(final DialogFragment dialog) {
        this.fragment.section.postComment(this.remoteId, this.commentary, new MagazinePostCallback(this));
    }
}
