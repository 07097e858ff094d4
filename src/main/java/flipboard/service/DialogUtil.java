/*
 * Shows a titled alert whose only OK button just closes it, and can finish the owning activity
 * once the dialog goes away.
 */
package flipboard.service;

import android.app.AlertDialog;
import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;

public final class DialogUtil {

    /**
     * Shows an alert with an OK button; finishFromDismiss also finishes the activity when it goes.
     */
    public static void showAlert(final FlipboardActivity activity, String title, String message, final boolean finishFromDismiss) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // onDismiss runs however the dialog closes, by OK or by cancelling, so the
                        // activity finishes in either case when asked.
                        if (finishFromDismiss) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
