/*
 * Turns one Commentary into a CommentItem and appends it to the adapter's comments list, deciding
 * which actions the row offers and whether the commenter is the feed item's own poster. It does
 * not notify the adapter, so the new row shows only after a later notify call.
 */
package flipboard.gui.comments;

import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;

import rx.functions.Action1;

public final class GlobalCommentaryAdapter$2 implements Action1 {

    final GlobalCommentaryAdapter adapter;

    public GlobalCommentaryAdapter$2(GlobalCommentaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void call(Object obj) {
        Commentary commentary = (Commentary) obj;
        FeedItem feedItem = adapter.feedItem;
        CommentItem item = new CommentItem();
        item.isAuthor = false;
        item.id = commentary.id;
        item.service = commentary.service;
        // The date is scaled by 1000, so 1500 becomes 1500000; the long literal keeps the product
        // in long arithmetic, so large values cannot wrap as int.
        item.dateCreatedMillis = commentary.dateCreated * 1000L;
        item.authorDisplayName = commentary.authorDisplayName;
        item.authorUsername = commentary.authorUsername;
        item.userId = commentary.userid;
        item.canDelete = commentary.canDelete;
        // Flagging needs all three: a service equal to "flipboard" in any letter case, a non-null
        // id, and a commenter who is not the signed-in user. For example, service "Flipboard" and
        // id "c1" from another user gives true; the user's own comment gives false.
        item.canFlag = item.service != null && item.service.equalsIgnoreCase("flipboard") && item.id != null
                && !commentary.userid.equals(FlipboardManager.instance.user.uid);
        // Blocking is offered in exactly the same cases as flagging.
        item.canBlock = item.canFlag;
        item.authorSectionLink = commentary.findAuthorSectionLink();
        item.authorImage = commentary.resolveAuthorImage();
        // True when the commenter also posted the feed item; such rows get the tinted bubble and
        // white text.
        item.isAuthor = commentary.userid.equals(feedItem.userid);
        item.text = commentary.text;
        item.sectionLinks = commentary.sectionLinks;
        adapter.comments.add(item);
    }
}
