package flipboard.data;

import java.util.HashMap;
import java.util.Map;

import flipboard.model.FeedItem;

/**
 * The items opened lately, by id, for the screens that get only an item's id.
 */
public final class ItemCache {

    private static final Map<String, FeedItem> items = new HashMap<>();

    public static synchronized void put(FeedItem item) {
        items.put(item.id, item);
    }

    public static synchronized FeedItem get(String id) {
        return items.get(id);
    }
}
