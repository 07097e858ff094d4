/*
 * Turns each Commentary into a row, adds it to the adapter's shared list and reports the inserted
 * range to the adapter.
 */
package flipboard.gui;

import flipboard.model.Commentary;

import java.util.List;

import rx.functions.Action1;

/**
 * Appends a sorted batch of comments to the classic list and scrolls to the end once when asked.
 */
final class CommentsView$5 implements Action1 {
    final CommentsView view;

    CommentsView$5(CommentsView view) {
        this.view = view;
    }

    @Override
    public final void call(Object obj) {
        List<Commentary> items = (List) obj;
        CommentaryAdapter adapter = this.view.adapter;
        // Read before appending. Because the count includes the header, it is the adapter position
        // of the first new row; for example, 3 existing comments give 4.
        int oldCount = adapter.getItemCount();
        for (Commentary commentary : items) {
            CommentRowData row = new CommentRowData();
            row.authorId = commentary.userid;
            row.authorName = commentary.authorDisplayName;
            row.text = commentary.text;
            // Multiplied by 1000 to the milliseconds that CommentRowData holds.
            row.timestamp = commentary.dateCreated * 1000L;
            adapter.comments.add(row);
        }
        adapter.notifyItemRangeInserted(oldCount, items.size());
        adapter.notifyItemChanged(0);
        if (this.view.scrollOnLoad) {
            // Cleared first so that only one batch scrolls. Position comments.size() is the last
            // row because the header shifts every comment by one.
            this.view.scrollOnLoad = false;
            this.view.layoutManager.scrollToPosition(adapter.comments.size());
        }
    }
}
