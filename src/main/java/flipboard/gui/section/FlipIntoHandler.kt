/*
 * Turns each value from the section's share-URL fetch into a flip-into action. The value must be
 * an android.util.Pair whose second element is a String or null, and that element becomes the
 * section link's source URL.
 */
package flipboard.gui.section

import android.util.Pair
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.Section
import flipboard.util.FeedItemActions

class FlipIntoHandler(private var section: Section, private var activity: FlipboardActivity): rx.functions.Action1<Any> {
    override fun call(item: Any) {
        val pair = item as Pair<*, *>
        val sectionLink = FeedSectionLink(section, section.feedType())
        sectionLink.sourceURL = pair.second as String?
        FeedItemActions.flipInto(activity, activity.contentRoot, section, FeedItem(sectionLink), "layout")
    }
}
