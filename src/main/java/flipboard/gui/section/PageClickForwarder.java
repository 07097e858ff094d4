package flipboard.gui.section;

import android.view.View;

/** Forwards clicks to the page's click listener, if it has one. */
final class PageClickForwarder implements View.OnClickListener {
    final GroupPage page;

    PageClickForwarder(GroupPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        // Does nothing if the page has no listener yet.
        if (page.pageClickListener != null) {
            page.pageClickListener.onClick(view);
        }
    }
}
