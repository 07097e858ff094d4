/*
 * Shows the item options menu for a long-pressed item. It anchors the menu to the first of a fixed
 * list of view ids that exists in the item view and is visible, trying the carets before the title
 * and the cover text. If none qualifies, nothing is shown.
 */
package flipboard.gui.section

import android.view.View
import flipboard.activities.ItemActionCallback
import flipboard.app.R
import flipboard.model.FeedItem
import flipboard.util.FlipboardUtil

class LongClickCallback(private var fragment: SectionFragment2, private var view: View, private var item: FeedItem): ItemActionCallback {

    override fun onShowItemOptions() {
        val anchorIds = intArrayOf(R.id.attribution_caret, R.id.post_caret, R.id.home_feed_cover_caret,
                R.id.item_native_ad_promoted_caret, R.id.title, R.id.home_feed_cover_item_text)
        for (i in anchorIds.indices) {
            val anchor = view.findViewById<View>(anchorIds[i])
            if (anchor != null && anchor.visibility == View.VISIBLE) {
                FlipboardUtil.showItemOptions(fragment.section, item, anchor, "layout_long_click")
                return
            }
        }
    }
}
