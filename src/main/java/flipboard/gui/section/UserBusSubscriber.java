/*
 * Reacts to user bus messages that change what the section may show. An ITEM_HIDDEN message hides
 * its one item. A SOURCE_MUTED message rescans every group and the fragment's feedItems list for
 * items the user now hides in this section. Other message types are ignored.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

final class UserBusSubscriber implements Action1 {
    final SectionFragment fragment;

    UserBusSubscriber(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(final Object o) {
        final SectionFragment.UserBusMessage userBusMessage = (SectionFragment.UserBusMessage)o;
        if (userBusMessage.type == SectionFragment.UserBusMessage.Type.ITEM_HIDDEN) {
            this.fragment.hideItem(((ItemHiddenMessage)userBusMessage).item, userBusMessage.sourceId);
            return;
        }
        if (userBusMessage.type == SectionFragment.UserBusMessage.Type.SOURCE_MUTED) {
            // Each hidden item found in a group is passed to hideItem with the muted message's
            // sourceId; groups with a null item list are skipped.
            final Iterator<Group> iterator = this.fragment.groups.iterator();
            while (iterator.hasNext()) {
                final List<FeedItem> items = iterator.next().items;
                if (items != null) {
                    final Iterator<FeedItem> itemIterator = items.iterator();
                    while (itemIterator.hasNext()) {
                        final FeedItem feedItem = itemIterator.next();
                        if (this.fragment.flipboardManager.user.isHidden(feedItem, this.fragment.section.meta.remoteid)) {
                            this.fragment.hideItem(feedItem, ((SourceMutedMessage)userBusMessage).sourceId);
                        }
                    }
                }
            }
            final Iterator<FeedItem> feedItemIterator = this.fragment.feedItems.iterator();
            while (feedItemIterator.hasNext()) {
                final FeedItem feedItem = feedItemIterator.next();
                if (this.fragment.flipboardManager.user.isHidden(feedItem, this.fragment.section.meta.remoteid)) {
                    // Removing through the iterator keeps the loop valid while hidden items are
                    // dropped from feedItems.
                    feedItemIterator.remove();
                }
            }
        }
    }
}
