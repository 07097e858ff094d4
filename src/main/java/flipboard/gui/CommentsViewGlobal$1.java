/*
 * Runs on the main thread after a commentary fetch. It hides the busy indicator when no fetched
 * item carried commentary, and a true result leaves the indicator showing.
 */
package flipboard.gui;

import android.view.View;
import rx.functions.Action1;

final class CommentsViewGlobal$1 implements Action1 {
    final CommentsViewGlobal view;

    CommentsViewGlobal$1(CommentsViewGlobal view) {
        this.view = view;
    }

    @Override
    public final void call(Object obj) {
        // Unboxing assumes a non-null Boolean, which the fetch's map step always emits.
        Boolean didLoad = (Boolean) obj;
        if (!didLoad) {
            this.view.loadingIndicator.setVisibility(View.GONE);
        }
    }
}
