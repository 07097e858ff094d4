/*
 * Filter predicate over Commentary objects; it reads the adapter's mutedAuthors list at call time
 * and returns a Boolean, so it can drive an Rx filter.
 */
package flipboard.gui.comments;

import flipboard.model.Commentary;
import flipboard.model.UserState;

import java.util.Iterator;

import rx.functions.Func1;

public final class GlobalCommentaryAdapter$3 implements Func1 {

    final GlobalCommentaryAdapter adapter;

    public GlobalCommentaryAdapter$3(GlobalCommentaryAdapter adapter) {
        this.adapter = adapter;
    }

    // Keeps only comments whose author is not muted
    @Override
    public final Object call(Object obj) {
        Commentary commentary = (Commentary) obj;
        // With no muted list or no author username there is nothing to match, so the comment is
        // kept.
        if (adapter.mutedAuthors != null && commentary.authorUsername != null) {
            Iterator iterator = adapter.mutedAuthors.iterator();
            while (iterator.hasNext()) {
                UserState.MutedAuthor mutedAuthor = (UserState.MutedAuthor) iterator.next();
                // Usernames are compared case-sensitively, and one match drops the comment: a
                // muted "sam" removes "sam" but not "Sam".
                if (commentary.authorUsername.equals(mutedAuthor.authorUsername)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
