/*
 * A tile whose child views are looked up once inflation finishes. setSection then shows the
 * section's title, and setting gradient applies it as the background drawable resource.
 */
package flipboard.gui.personal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import flipboard.app.R
import flipboard.gui.FLMediaView
import flipboard.service.Section

/**
 * A TOC grid tile: the section's title over its image and a gradient background.
 */
class TocGridTile(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    lateinit var image: FLMediaView
    private lateinit var title: TextView

    /**
     * Holds a drawable resource id. Setting it to 0 clears the background.
     */
    var gradient: Int = 0
        set(value) {
            field = value
            setBackgroundResource(value)
        }

    /**
     * Until this has run, image and title are uninitialized, and setSection throws.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        image = findViewById<View>(R.id.image) as FLMediaView
        title = findViewById<View>(R.id.title) as TextView
    }

    fun setSection(section: Section) {
        title.text = section.title
    }
}
