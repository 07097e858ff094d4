/*
 * Hides the view's loading indicator each time it is called, whatever state it was in.
 */
package flipboard.gui;

import android.view.View;
import rx.functions.Action0;

final class CommentsView$4 implements Action0 {
    final CommentsView view;

    CommentsView$4(CommentsView view) {
        this.view = view;
    }

    @Override
    public final void call() {
        this.view.loadingIndicator.setVisibility(View.GONE);
    }
}
