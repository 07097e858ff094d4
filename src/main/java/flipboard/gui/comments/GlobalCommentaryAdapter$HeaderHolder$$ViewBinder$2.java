/*
 * Debounced click listener for the header's reflips button; taps go to the holder's shared
 * onClick, which sees an id other than the likes button and opens the "shares" list.
 */
package flipboard.gui.comments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class GlobalCommentaryAdapter$HeaderHolder$$ViewBinder$2 extends DebouncingOnClickListener {

    final GlobalCommentaryAdapter$HeaderHolder$$ViewBinder binder;
    final GlobalCommentaryAdapter$HeaderHolder holder;

    GlobalCommentaryAdapter$HeaderHolder$$ViewBinder$2(GlobalCommentaryAdapter$HeaderHolder$$ViewBinder binder,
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
