/*
 * Expands one feed item into a stream of the entries in its commentary list, so several items
 * flatten into one stream. It needs item.commentary to be non-null, which the filter before it in
 * the chain ensures.
 */
package flipboard.gui;

import flipboard.model.FeedItem;
import rx.Observable;
import rx.functions.Func1;

final class CommentsViewGlobal$8 implements Func1 {
    final CommentsViewGlobal view;

    CommentsViewGlobal$8(CommentsViewGlobal view) {
        this.view = view;
    }

    @Override
    public final Object call(Object obj) {
        FeedItem item = (FeedItem) obj;
        return Observable.from(item.commentary.commentary);
    }
}
