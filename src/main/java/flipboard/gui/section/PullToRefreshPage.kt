/*
 * Page that shows whether releasing will refresh, by flipping an arrow and swapping its hint text
 * each time that state changes.
 */
package flipboard.gui.section

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import butterknife.bindView
import flipboard.app.R
import flipboard.gui.FLTextView

class PullToRefreshPage : RelativeLayout {

    val arrowView: View by bindView(R.id.pull_to_refresh_arrow)
    val textView: FLTextView by bindView(R.id.pull_to_refresh_text)
    private var willRefresh: Boolean = false

    fun setWillRefresh(refreshing: Boolean) {
        // The rotations are relative, so repeated values are ignored to keep the arrow in step.
        // Each switch to true turns it 180°, and each switch back turns it -180°.
        if (refreshing == willRefresh) {
            return
        }
        willRefresh = refreshing
        if (refreshing) {
            arrowView.animate().rotationBy(180f).setDuration(300L).start()
            textView.setText(R.string.release_to_refresh)
        } else {
            arrowView.animate().rotationBy(-180f).setDuration(300L).start()
            textView.setText(R.string.flip_down_to_refresh)
        }
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}
}
