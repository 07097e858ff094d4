/*
 * Click listener for the caret wrapper of a PostItemViewNarrow: it keeps the view, its section and
 * item, and on a click shows the item's options through FlipboardUtil.showItemOptions, passing the
 * view's caretIcon and the tag "layout".
 */
package flipboard.gui.section.item;

import android.view.View;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.FlipboardUtil;

final class PostItemViewNarrow$2 implements View.OnClickListener {
    final PostItemViewNarrow narrow;
    final Section section;
    final FeedItem item;

    PostItemViewNarrow$2(PostItemViewNarrow paramPostItemViewNarrow, Section paramSection, FeedItem paramFeedItem) {
        this.narrow = paramPostItemViewNarrow;
        this.section = paramSection;
        this.item = paramFeedItem;
    }

    @Override
    public final void onClick(View paramView) {
        FlipboardUtil.showItemOptions(this.section, this.item, this.narrow.caretIcon, "layout");
    }
}
