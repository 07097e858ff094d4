package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.List;

/**
 * Pushes the section's current item list into the fragment, with or without animation; a null list
 * leaves the fragment unchanged.
 */
final class SectionItemsRefreshTask implements Runnable {
    final SectionFragment fragment;
    final boolean animated;

    SectionItemsRefreshTask(final SectionFragment fragment, final boolean animated) {
        this.fragment = fragment;
        this.animated = animated;
    }

    @Override
    public final void run() {
        // Read when the task runs, not when it was created.
        final List<FeedItem> items = this.fragment.section.items;
        if (items != null) {
            this.fragment.updateItems(items, this.animated);
        }
    }
}
