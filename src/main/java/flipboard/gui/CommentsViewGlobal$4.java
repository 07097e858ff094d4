/*
 * Hides the busy indicator when the commentary-change stream completes. Because that step follows
 * observeOn, it runs on the main thread.
 */
package flipboard.gui;

import android.view.View;
import rx.functions.Action0;

final class CommentsViewGlobal$4 implements Action0 {
    final CommentsViewGlobal view;

    CommentsViewGlobal$4(CommentsViewGlobal view) {
        this.view = view;
    }

    @Override
    public final void call() {
        this.view.loadingIndicator.setVisibility(View.GONE);
    }
}
