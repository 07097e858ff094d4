/*
 * Text view that shows publisher attribution for a feed item within a section, with the text built
 * by ItemFinder.publisherText. bind stores the section and item. setInverted and
 * setTimeSpanVisible change how the text is drawn. Each of the three rebuilds the text at once,
 * and the two setters do so only when their value actually changes.
 */
package flipboard.gui.section

import android.content.Context
import android.util.AttributeSet
import flipboard.app.R
import flipboard.gui.FLTextView
import flipboard.model.FeedItem
import flipboard.service.Section
import unnamed.ColorCompat

class AttributionPublisher : FLTextView, Attribution {

    private var showTimeSpan = false
    private var feedItem: FeedItem? = null
    private var section: Section? = null
    private var inverted = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun bind(section: Section, item: FeedItem) {
        this.feedItem = item
        this.section = section
        updateText()
    }

    private fun updateText() {
        val linkColor: Int
        // Inverted mode paints both text and links white; otherwise the text is light gray and
        // links are dark blue.
        if (inverted) {
            setTextColor(ColorCompat.getColor(resources, R.color.white))
            linkColor = ColorCompat.getColor(resources, R.color.white)
        } else {
            setTextColor(ColorCompat.getColor(resources, R.color.text_lightgray))
            linkColor = ColorCompat.getColor(resources, R.color.text_link_darker_blue)
        }
        text = ItemFinder.publisherText(context, section, feedItem, showTimeSpan, linkColor)
    }

    override fun setInverted(inverted: Boolean) {
        if (this.inverted != inverted) {
            this.inverted = inverted
            updateText()
        }
    }

    fun setTimeSpanVisible(showTimeSpan: Boolean) {
        if (this.showTimeSpan != showTimeSpan) {
            this.showTimeSpan = showTimeSpan
            updateText()
        }
    }
}
