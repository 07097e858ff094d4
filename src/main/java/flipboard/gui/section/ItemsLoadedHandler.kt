/*
 * Lays the fragment's pendingItems out into page groups after each section message, and can hand
 * the adapter a new snapshot. On a finished refresh, in phone mode, for a section with a cover
 * page, up to three post items are first taken out of pending into one post group. Pending items
 * are then consumed from the front while at least the threshold count remains. A group item
 * expands into several groups and is removed, and other items go to GroupBuilder.createGroup.
 */
package flipboard.gui.section

import flipboard.app.FlipboardApplication
import flipboard.flip.FlipView
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.service.SectionMessage
import java.util.ArrayList

class ItemsLoadedHandler(private var fragment: SectionFragment2, private var section: Section, private var flipView: FlipView): rx.functions.Action1<SectionMessage> {
    override fun call(message: SectionMessage) {
        if (!fragment.pendingItems.isEmpty()) {
            if (message.messageType() === Section.SectionItemMessage.REFRESH_ENDED && FlipboardApplication.instance.isPhoneMode && section.hasCoverPage()) {
                val magazinePosts = ArrayList<FeedItem>(3)
                for (item in fragment.pendingItems) {
                    if (item.isPost) {
                        magazinePosts.add(item)
                    }
                    if (magazinePosts.size >= 3) {
                        break
                    }
                }
                fragment.pendingItems.removeAll(magazinePosts)
                fragment.groups.add(GroupBuilder.createPostGroup(section, magazinePosts))
            }
        }

        // Tablets with non-simple layouts wait for three pending items before building a page, and
        // every other case needs one. For example, with a threshold of 3 and two items pending, no
        // group is built and both wait for the next message.
        val threshold = if (FlipboardApplication.instance.isTablet && !section.usesSimpleLayout()) 3 else 1
        while (fragment.pendingItems.size >= threshold) {
            if (fragment.pendingItems.first().isGroup) {
                val groups = GroupBuilder.expandGroupItem(section, fragment.pendingItems.first(), fragment.groups, flipView.width, flipView.height)
                for (group in groups) {
                    fragment.groups.add(group)
                }
                fragment.pendingItems.removeAt(0)
            } else {
                val group = GroupBuilder.createGroup(section, fragment.pendingItems,
                        fragment.groups, emptyList(),
                        flipView.width, flipView.height, false)
                if (group != null) {
                    fragment.groups.add(group)
                } else {
                    // A null group ends the loop and leaves the remaining pending items for a
                    // later message.
                    break
                }
            }
        }

        // The adapter gets a new copy, plus an end group for non-simple layouts, only for the
        // first page, a finished refresh or a finished load-more.
        if (fragment.groups.size == 1 || message.messageType() === Section.SectionItemMessage.REFRESH_ENDED || message.messageType() === Section.SectionItemMessage.LOAD_MORE_ENDED) {
            // The copy has room for the end group, so fragment.groups itself never holds the end
            // group.
            val groups = ItemList<Group>(ArrayList<Group>(fragment.groups.size + 1))
            groups.addAll(fragment.groups)

            if (!section.usesSimpleLayout()) {
                groups.add(GroupBuilder.createEndGroup())
            }

            fragment.adapter?.setGroups(groups)
        }
    }
}
