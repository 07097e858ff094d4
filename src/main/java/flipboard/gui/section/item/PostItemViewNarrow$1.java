/*
 * Click listener for the small attribution of a PostItemViewNarrow: it keeps the view, its item
 * and section, and on a click passes them to FeedItemActions.handleAttributionClick, together with
 * the view's activity and the tag "layout_button".
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.FeedItemActions;

final class PostItemViewNarrow$1 implements View.OnClickListener {
    final PostItemViewNarrow narrow;
    final FeedItem item;
    final Section section;

    PostItemViewNarrow$1(PostItemViewNarrow paramPostItemViewNarrow, FeedItem paramFeedItem, Section paramSection) {
        this.narrow = paramPostItemViewNarrow;
        this.item = paramFeedItem;
        this.section = paramSection;
    }

    @Override
    public final void onClick(View paramView) {
        // activity is read at click time, so it is whatever onFinishInflate stored.
        FeedItemActions.handleAttributionClick(this.item, this.section, this.narrow.activity, "layout_button");
    }
}
