/*
 * Dialog handler that opens the magazine navigator when the positive button is pressed. It passes
 * the stored target unless signedIn is set, and it finishes the activity on dismiss when
 * finishOnDismiss is set.
 */
package flipboard.util;

import android.support.v4.app.DialogFragment;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.DialogListener;

final class SignInDialogListener extends DialogListener {
    final boolean signedIn;
    final FlipboardActivity activity;
    final String target;
    final boolean finishOnDismiss;

    SignInDialogListener(FlipboardActivity flipboardActivity, String target) {
        // Set to false here, so onPositiveClick takes the openWithTarget branch.
        this.signedIn = false;
        this.activity = flipboardActivity;
        this.target = target;
        this.finishOnDismiss = false;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        if (this.signedIn) {
            MagazineNavigator.open(this.activity);
        } else {
            MagazineNavigator.openWithTarget(this.activity, this.target);
        }
    }

    @Override
    public final void onDismiss(DialogFragment dialog) {
        if (this.finishOnDismiss) {
            this.activity.finish();
        }
    }
}
