/*
 * Sends header clicks to SectionFragment2.onHeaderClick along with its fragment.
 */
package flipboard.gui.section

import android.view.View

class HeaderClickListener(private var fragment: SectionFragment2): View.OnClickListener  {

    override fun onClick(view: View) {
        SectionFragment2.onHeaderClick(fragment, view)
    }
}
