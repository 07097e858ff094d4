/*
 * Handles the server reply to posting a magazine comment. Success clears the user's pending state,
 * then reopens a visible magazine's section or finishes the activity for an invisible one; failure
 * shows a try-again toast.
 */
package flipboard.gui.section;


import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.ToastHelper;
import flipboard.service.FlipboardManager;
import flipboard.service.ResponseCallback;

final class MagazinePostCallback implements ResponseCallback {
    final MagazinePostDialogListener outer;

    MagazinePostCallback(final MagazinePostDialogListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onSuccess(final Object result) {
        FlipboardManager.instance.user.clearPending();
        // A visible magazine stays on screen and its section is reopened; only an invisible one
        // leads to finishing the activity.
        if (!this.outer.magazine.isInvisible()) {
            this.outer.fragment.section.openSection(true, null, null);
            return;
        }
        final FlipboardActivity flipboardActivity = (FlipboardActivity)this.outer.fragment.getActivity();
        // Both paths check that the activity is still present and active before using it.
        if (flipboardActivity != null && flipboardActivity.isActive) {
            FlipboardManager.instance.postOnMainThread(new FinishActivityTask(this, flipboardActivity));
        }
    }

    @Override
    public final void onError(final String message) {
        final FlipboardActivity flipboardActivity = (FlipboardActivity)this.outer.fragment.getActivity();
        if (flipboardActivity != null && flipboardActivity.isActive) {
            ToastHelper.showMessage(flipboardActivity, flipboardActivity.getString(R.string.please_try_again_later));
        }
    }
}
