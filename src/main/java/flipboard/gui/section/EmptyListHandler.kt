/*
 * Asks the section to refresh, passing false, whenever a section message arrives with a null or
 * empty item list.
 */
package flipboard.gui.section

import flipboard.service.Section
import flipboard.service.SectionMessage

class EmptyListHandler(private var section: Section): rx.functions.Action1<SectionMessage> {

    override fun call(message: SectionMessage) {
        if (message.items == null || message.items.isEmpty()) {
            section.refresh(false)
        }
    }
}
