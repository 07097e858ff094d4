/*
 * Makes the view's loading indicator visible each time it is called; it takes no arguments.
 */
package flipboard.gui;

import android.view.View;
import rx.functions.Action0;

final class CommentsView$2 implements Action0 {
    final CommentsView view;

    CommentsView$2(CommentsView view) {
        this.view = view;
    }

    @Override
    public final void call() {
        this.view.loadingIndicator.setVisibility(View.VISIBLE);
    }
}
