package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Hears what the user picks in a ConfirmDialogFragment; override what you need.
 */
public abstract class DialogListener {

    public void onPositiveClick(DialogFragment dialog) {
    }

    public void onNegativeClick(DialogFragment dialog) {
    }

    public void onItemSelected(DialogFragment dialog, int index) {
    }

    public void onDismiss(DialogFragment dialog) {
    }

    /**
     * The dialog was closed without a choice (Back, or a tap outside it).
     */
    public void onCancel(DialogFragment dialog) {
    }
}
