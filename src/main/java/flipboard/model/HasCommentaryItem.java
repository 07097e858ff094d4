package flipboard.model;

/**
 * An item whose commentary (comments, likes, shares) can change; observers hear each change.
 */
public interface HasCommentaryItem {

    interface CommentaryChangedObserver {
        void onCommentaryChanged(HasCommentaryItem item, int index);
    }
}
