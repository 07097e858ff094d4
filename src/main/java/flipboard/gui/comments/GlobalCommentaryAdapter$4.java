package flipboard.gui.comments;

import flipboard.model.Commentary;
import flipboard.toolbox.subscribers.NoOpSubscriber;

/**
 * For each emitted comment, removes the first non-caption entry with the same id, then refreshes
 * the whole list once on completion.
 */
final class GlobalCommentaryAdapter$4 extends NoOpSubscriber {

    final GlobalCommentaryAdapter adapter;

    GlobalCommentaryAdapter$4(GlobalCommentaryAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public final void onNext(Object obj) {
        Commentary commentary = (Commentary) obj;
        int size = adapter.comments.size();
        for (int i = 0; i < size; i++) {
            CommentItem item = adapter.comments.get(i);
            // Skips the caption, which carries the feed item's id rather than a comment id, and
            // comments that came without an id.
            if (!item.isCaption && item.id != null && item.id.equals(commentary.id)) {
                adapter.comments.remove(i);
                break;
            }
        }
    }

    @Override
    public final void onCompleted() {
        adapter.notifyDataSetChanged();
    }
}
