/*
 * Predicate used while flagging: it keeps only non-null entries of type "comment" whose userid
 * equals the captured userId, and rejects every other type and every other user.
 */
package flipboard.gui.comments;

import flipboard.model.Commentary;

import rx.functions.Func1;

final class GlobalCommentaryAdapter$5 implements Func1 {

    final GlobalCommentaryAdapter adapter;
    final String userId;

    GlobalCommentaryAdapter$5(GlobalCommentaryAdapter adapter, String userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public final Object call(Object obj) {
        Commentary commentary = (Commentary) obj;
        return commentary != null && "comment".equals(commentary.type) && commentary.userid.equals(userId);
    }
}
