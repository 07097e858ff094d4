/*
 * Supplies an error-report description: the item's toString, or a note that the item is null,
 * always ending in a newline.
 */
package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.service.ErrorCallback;

final class ItemDebugMessage extends ErrorCallback {
    final FeedItem item;

    ItemDebugMessage(FeedItem item) {
        this.item = item;
    }

    @Override
    public final String getDescription() {
        return (item == null ? "item is null" : item.toString()) + "\n";
    }
}
