package flipboard.gui;

import android.view.View;

final class CommentsViewGlobal$1 implements rx.b.b_2 {
    final CommentsViewGlobal view;

    CommentsViewGlobal$1(CommentsViewGlobal view) {
        this.view = view;
    }

    @Override
    public final void call(Object obj) {
        Boolean didLoad = (Boolean) obj;
        // Hides the busy indicator only when nothing with commentary came back.
        if (!didLoad) {
            this.view.loadingIndicator.setVisibility(View.GONE);
        }
    }
}
