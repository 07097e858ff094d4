/*
 * Carries the hidden item on the user's item bus as an ITEM_HIDDEN message, with its source id.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;

/**
 * The user hid the item.
 */
public class ItemHiddenMessage extends SectionFragment.UserBusMessage {

    public final FeedItem item;

    public ItemHiddenMessage(FeedItem item, String sourceId) {
        super(Type.ITEM_HIDDEN, sourceId);
        this.item = item;
    }
}
