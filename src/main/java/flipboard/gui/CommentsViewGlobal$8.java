package flipboard.gui;

import flipboard.model.FeedItem;

final class CommentsViewGlobal$8 implements rx.b.f {
    final CommentsViewGlobal view;

    CommentsViewGlobal$8(CommentsViewGlobal view) {
        this.view = view;
    }

    @Override
    public final Object call(Object obj) {
        FeedItem item = (FeedItem) obj;
        // item.commentary is never null here, because the filter upstream drops such items.
        return rx.a_2.a(item.commentary.commentary);
    }
}
