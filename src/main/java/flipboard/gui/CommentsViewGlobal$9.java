/*
 * Passes only feed items whose commentary is non-null, so the flatMap that follows can read
 * item.commentary safely.
 */
package flipboard.gui;

import flipboard.model.FeedItem;
import rx.functions.Func1;

final class CommentsViewGlobal$9 implements Func1 {
    final CommentsViewGlobal view;

    CommentsViewGlobal$9(CommentsViewGlobal view) {
        this.view = view;
    }

    @Override
    public final Object call(Object obj) {
        FeedItem item = (FeedItem) obj;
        return Boolean.valueOf(item.commentary != null);
    }
}
