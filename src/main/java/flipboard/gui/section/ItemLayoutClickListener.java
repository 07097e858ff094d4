/*
 * Handles clicks on an item layout by reading the FeedItem stored as the tag of the view captured
 * at construction, not the clicked view, and passing it with the activity and section to
 * FeedItemActions.handleItemClick under the source "layout".
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.FeedItemActions;

final class ItemLayoutClickListener implements View.OnClickListener {
    final View view;
    final FlipboardActivity activity;
    final Section section;

    ItemLayoutClickListener(View view, FlipboardActivity activity, Section section) {
        this.view = view;
        this.activity = activity;
        this.section = section;
    }

    @Override
    public final void onClick(View v) {
        FeedItem item = (FeedItem) view.getTag();
        FeedItemActions.handleItemClick(activity, view, section, item, "layout");
    }
}
