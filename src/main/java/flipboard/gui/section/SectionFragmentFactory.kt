/*
 * Builds a SectionFragment2 whose arguments bundle holds the section id and the navigation source
 * under SectionViewConfig's keys.
 */
package flipboard.gui.section

import android.os.Bundle

object SectionFragmentFactory {
    fun newInstance(sectionId: String, navFrom: String): SectionFragment2 {
        val args = Bundle(2)
        args.putString(SectionViewConfig.sidKey, sectionId)
        args.putString(SectionViewConfig.navFromKey, navFrom)
        val fragment = SectionFragment2()
        fragment.arguments = args
        return fragment
    }
}
