/*
 * Feeds section messages into the fragment's pendingItems. An incremental NEW_ITEM message appends
 * its single item. A REFRESH_ENDED message clears every group and pending item, then replaces them
 * with the message's whole item list.
 */
package flipboard.gui.section

import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.service.SectionMessage

class ItemMessageHandler(private var fragment: SectionFragment2): rx.functions.Action1<SectionMessage> {
    override fun call(message: SectionMessage) {
        if (message.incremental && message.messageType() === Section.SectionItemMessage.NEW_ITEM) {
            fragment.pendingItems.add(message.item)
        } else if (message.messageType() === Section.SectionItemMessage.REFRESH_ENDED) {
            fragment.groups.clear()
            fragment.pendingItems.clear()
            @Suppress("UNCHECKED_CAST")
            val objs = message.items as List<FeedItem>
            fragment.pendingItems.addAll(objs)

        }
    }
}
