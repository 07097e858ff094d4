/*
 * Turns a feed item into an Observable that emits each entry of its commentary list one by one.
 */
package flipboard.gui;

import flipboard.model.FeedItem;
import rx.Observable;
import rx.functions.Func1;

final class CommentsView$8 implements Func1 {
    final CommentsView view;

    CommentsView$8(CommentsView view) {
        this.view = view;
    }

    @Override
    public final Object call(Object obj) {
        FeedItem item = (FeedItem) obj;
        // Expects item.commentary to be non-null, which CommentsView$9 tests.
        return Observable.from(item.commentary.commentary);
    }
}
