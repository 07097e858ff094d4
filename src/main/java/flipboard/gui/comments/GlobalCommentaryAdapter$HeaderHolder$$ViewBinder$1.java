/*
 * Debounced click listener for the header's likes button, attached by the header binder; taps go
 * to the holder's shared onClick, which opens the "likes" list because the view id is the likes
 * button.
 */
package flipboard.gui.comments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class GlobalCommentaryAdapter$HeaderHolder$$ViewBinder$1 extends DebouncingOnClickListener {

    final GlobalCommentaryAdapter$HeaderHolder$$ViewBinder binder;
    final GlobalCommentaryAdapter$HeaderHolder holder;

    GlobalCommentaryAdapter$HeaderHolder$$ViewBinder$1(GlobalCommentaryAdapter$HeaderHolder$$ViewBinder binder,
            GlobalCommentaryAdapter$HeaderHolder holder) {
        super();
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public final void doClick(View view) {
        holder.onClick(view);
    }
}
