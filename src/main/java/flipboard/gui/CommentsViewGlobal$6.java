/*
 * Compares two comments by dateCreated, putting the oldest first. The order is reversed when
 * configService.newestCommentsFirst is set, so configService must be non-null.
 */
package flipboard.gui;

import flipboard.model.Commentary;
import rx.functions.Func2;

final class CommentsViewGlobal$6 implements Func2 {
    final CommentsViewGlobal view;

    CommentsViewGlobal$6(CommentsViewGlobal view) {
        this.view = view;
    }

    @Override
    public final Object call(Object arg1, Object arg2) {
        Commentary commentary1 = (Commentary) arg1;
        Commentary commentary2 = (Commentary) arg2;
        // The long difference is reduced to its sign rather than cast to int, so large gaps cannot
        // overflow. A difference of 5,000,000,000 still gives 1, which becomes -1 when
        // newestCommentsFirst is set.
        long diff = commentary1.dateCreated - commentary2.dateCreated;
        int result;
        if (diff > 0) {
            result = 1;
        } else if (diff == 0) {
            result = 0;
        } else {
            result = -1;
        }
        return Integer.valueOf(result * (this.view.configService.newestCommentsFirst ? -1 : 1));
    }
}
