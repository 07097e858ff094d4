/*
 * Keeps a commentary entry only if its type is "comment" and its dateCreated is strictly after
 * cutoff. Entries of any other type, and entries exactly at the cutoff, are dropped.
 */
package flipboard.gui;

import flipboard.model.Commentary;
import rx.functions.Func1;

final class CommentsViewGlobal$7 implements Func1 {
    final CommentsViewGlobal view;
    final long cutoff;

    CommentsViewGlobal$7(CommentsViewGlobal view, long cutoff) {
        this.view = view;
        this.cutoff = cutoff;
    }

    @Override
    public final Object call(Object obj) {
        Commentary commentary = (Commentary) obj;
        // Calling equals on the literal lets a null type simply fail the test.
        return Boolean.valueOf(("comment".equals(commentary.type)) && (commentary.dateCreated > this.cutoff));
    }
}
