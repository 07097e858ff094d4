package flipboard.gui;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;

/**
 * Shows short messages over an activity.
 */
public class ToastHelper {

    private final Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }

    /**
     * Shows the message with the error icon.
     */
    public static void showError(FlipboardActivity activity, String message) {
        activity.getToastHelper().show(R.drawable.progress_fail, message);
    }

    /**
     * Shows the message over the activity, when there is one.
     */
    public static void showMessage(FlipboardActivity activity, String message) {
        if (activity != null) {
            activity.getToastHelper().show(0, message);
        }
    }

    /**
     * Shows the message with the icon before it.
     */
    public void show(int iconResId, String message) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
