package flipboard.gui;

import flipboard.model.FeedItem;
import rx.functions.Func1;

/**
 * Passes only feed items whose commentary object is set, so later steps can read its list.
 */
final class CommentsView$9 implements Func1 {
    final CommentsView view;

    CommentsView$9(CommentsView view) {
        this.view = view;
    }

    @Override
    public final Object call(Object obj) {
        FeedItem item = (FeedItem) obj;
        return Boolean.valueOf(item.commentary != null);
    }
}
