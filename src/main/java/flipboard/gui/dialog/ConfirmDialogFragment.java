/*
 * Keeps the dialog's texts, items and buttons in fields set before show. It builds a new
 * AlertDialog from them each time onCreateDialog runs. Clicks, picks, cancel and dismiss are
 * passed to the listener, which may be null. Only the resource ids have setters; the plain texts,
 * items and listener are public fields.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;

/**
 * A dialog with a title, a message or a list of items, and up to two buttons; the listener hears
 * the pick.
 */
public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Read at each event rather than when the dialog is built, so it can be set after show; null
     * silences every callback.
     */
    public DialogListener listener;
    public CharSequence[] items;
    /**
     * Texts that stand in for the title and message resources when those aren't set.
     */
    public String title;
    public String message;
    /**
     * For each resource id, 0 means unset, since Android never assigns 0 as a resource id.
     */
    private int titleResId;
    private int messageResId;
    private int positiveButtonResId;
    private int negativeButtonResId;

    public void setTitle(int resId) {
        titleResId = resId;
    }

    public void setMessage(int resId) {
        messageResId = resId;
    }

    public void setPositiveButton(int resId) {
        positiveButtonResId = resId;
    }

    public void setNegativeButton(int resId) {
        negativeButtonResId = resId;
    }

    /**
     * The tag names the fragment in the activity's support fragment manager, so it can be found
     * again there.
     */
    public void show(FlipboardActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A resource id wins over the plain text; with neither, the dialog has no title. The
        // message below follows the same rule.
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        } else if (title != null) {
            builder.setTitle(title);
        }
        if (messageResId != 0) {
            builder.setMessage(messageResId);
        } else if (message != null) {
            builder.setMessage(message);
        }
        // Example: with items {"Edit", "Delete"}, a tap on Delete passes which = 1 to
        // onItemSelected.
        if (items != null) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onItemSelected(ConfirmDialogFragment.this, which);
                    }
                }
            });
        }
        // A button appears only when its label id is set; with neither set, the dialog closes only
        // by cancel or an item pick.
        if (positiveButtonResId != 0) {
            builder.setPositiveButton(positiveButtonResId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onPositiveClick(ConfirmDialogFragment.this);
                    }
                }
            });
        }
        if (negativeButtonResId != 0) {
            builder.setNegativeButton(negativeButtonResId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNegativeClick(ConfirmDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }
}
