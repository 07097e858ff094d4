/*
 * Passes each flip page change to SectionFragment2.handlePageChanged.
 */
package flipboard.gui.section

import flipboard.flip.FlipPageListener

class PageChangeListener(private var host: SectionFragment2): FlipPageListener {

    override fun onPageChanged(page: Int) {
        SectionFragment2.handlePageChanged(host, page)
    }

}
