/*
 * Singleton of shared section-view values: string keys, two request codes, a 0.9 threshold and a
 * named logger.
 */
package flipboard.gui.section

import flipboard.util.Log

object SectionViewConfig {
    val sidKey = "sid"
    val navFromKey = "nav_from"
    val requestCode = 20034
    val subsectionRequestCode = 600
    val useWhiteIconsKey = "use_white_icons"
    val threshold = 0.9
    val log = Log.getLog("section_view_fragment")
}
