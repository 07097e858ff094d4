package flipboard.gui;

import flipboard.model.FeedItem;

final class CommentsViewGlobal$9 implements rx.b.f {
    final CommentsViewGlobal view;

    CommentsViewGlobal$9(CommentsViewGlobal view) {
        this.view = view;
    }

    @Override
    public final Object call(Object obj) {
        FeedItem item = (FeedItem) obj;
        // Drops sources without commentary so the flattening step never dereferences null.
        return Boolean.valueOf(item.commentary != null);
    }
}
