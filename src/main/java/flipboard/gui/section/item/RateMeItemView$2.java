package flipboard.gui.section.item;

import android.view.View;

/**
 * Runs when the "no" animations end: the faded-out question and buttons are taken away, so they
 * can no longer be clicked.
 */
final class RateMeItemView$2 implements Runnable {
    final RateMeItemView view;

    RateMeItemView$2(RateMeItemView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.yesButton.setVisibility(View.GONE);
        view.noButton.setVisibility(View.GONE);
        view.messageView.setVisibility(View.GONE);
    }
}
