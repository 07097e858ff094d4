/*
 * Maps a fetched list of results to a Boolean telling whether loading produced any commentary. The
 * scan stops at the first item whose commentary is present and non-empty.
 */
package flipboard.gui;

import flipboard.model.CommentaryResult;

import java.util.List;
import rx.functions.Func1;

final class CommentsView$3 implements Func1 {
    final CommentsView view;

    CommentsView$3(CommentsView view) {
        this.view = view;
    }

    // Whether any of the fetched items carries commentary.
    @Override
    public final Object call(Object obj) {
        // A null list gives false, the same as an empty one.
        List<CommentaryResult.Item> items = (List) obj;
        if (items != null) {
            for (CommentaryResult.Item item : items) {
                if (item.commentary != null && !item.commentary.isEmpty()) {
                    return Boolean.valueOf(true);
                }
            }
        }
        return Boolean.valueOf(false);
    }
}
