package flipboard.gui.section;

import flipboard.model.FeedItem;
import flipboard.service.ErrorCallback;

/**
 * The description saved with the report of an item of a type the section can't show.
 */
final class UnknownItemDebugMessage extends ErrorCallback {
    final FeedItem item;

    UnknownItemDebugMessage(FeedItem item) {
        this.item = item;
    }

    @Override
    public final String getDescription() {
        // Null-safe; always ends with a newline.
        if (item == null) {
            return "unknown item: item is null\n";
        }
        return "unknown item type: " + item.type + "\n" + item + "\n";
    }
}
