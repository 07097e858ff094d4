package flipboard.service;

import flipboard.model.FeedItem;

public final class FeedItemHelper {

    /**
     * The item to show for one found in a section. The server sends items complete, so that is the
     * item itself (or null).
     */
    public static FeedItem resolveItem(FeedItem item) {
        return item;
    }
}
