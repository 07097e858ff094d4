package flipboard.gui.section.item;

import android.view.View;

/**
 * Runs a second after "yes", while the rating page is in front: the card shows its thank-you
 * lines in place of the question, without animation.
 */
final class RateMeItemView$1 implements Runnable {
    final RateMeItemView view;

    RateMeItemView$1(RateMeItemView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.messageView.setVisibility(View.GONE);
        view.yesButton.setVisibility(View.GONE);
        view.noButton.setVisibility(View.GONE);
        view.afterTopTextView.setVisibility(View.VISIBLE);
        view.afterBottomTextView.setVisibility(View.VISIBLE);
    }
}
