package flipboard.gui;

import android.view.View;

final class CommentsViewGlobal$2 implements rx.b.a_2 {
    final CommentsViewGlobal view;

    CommentsViewGlobal$2(CommentsViewGlobal view) {
        this.view = view;
    }

    @Override
    public final void call() {
        // Shows the busy indicator while comments are being fetched.
        this.view.loadingIndicator.setVisibility(View.VISIBLE);
    }
}
