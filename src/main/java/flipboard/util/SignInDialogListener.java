package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.DialogEventListener;

final class SignInDialogListener extends DialogEventListener {
    final boolean signedIn;
    final FlipboardActivity activity;
    final String target;
    final boolean finishOnDismiss;

    /**
     * Both flags are set to false here. A positive click therefore takes the openWithTarget path,
     * and dismissing never finishes the activity.
     */
    SignInDialogListener(FlipboardActivity flipboardActivity, String target) {
        this.signedIn = false;
        this.activity = flipboardActivity;
        this.target = target;
        this.finishOnDismiss = false;
    }

    @Override
    public final void onPositiveClick(android.support.v4.app.q dialog) {
        if (this.signedIn) {
            MagazineNavigator.open(this.activity);
        } else {
            MagazineNavigator.openWithTarget(this.activity, this.target);
        }
    }

    @Override
    public final void onDismiss(android.support.v4.app.q dialog) {
        if (this.finishOnDismiss) {
            this.activity.finish();
        }
    }
}
