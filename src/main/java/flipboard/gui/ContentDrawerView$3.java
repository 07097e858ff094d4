package flipboard.gui;

import android.view.View;

/**
 * Shows the message in the empty list's place, instead of the spinner.
 */
final class ContentDrawerView$3 implements Runnable {
    final ContentDrawerView view;
    final String message;

    ContentDrawerView$3(ContentDrawerView view, String message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public final void run() {
        view.emptyText.setText(message);
        view.emptyText.setVisibility(View.VISIBLE);
        view.emptySpinner.setVisibility(View.GONE);
    }
}
