package flipboard.util;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

/**
 * Metering of partner articles: a user not signed in to the partner may open a limited number of
 * its metered articles per session (app run). Counts are kept in memory only.
 */
public final class MeteringHelper {

    /**
     * FULL: no metering applies; COUNTED: readable, and counts toward the limit; NONE: the limit
     * is reached.
     */
    public enum AccessType {
        FULL, COUNTED, NONE
    }

    /** The ids of the items counted this session, by service id. */
    private static final Map<String, Set<String>> counted = new HashMap<>();

    public static synchronized AccessType getAccessType(Context context, FeedItem item) {
        if (item == null || !item.meteringEnabled || item.contentService == null) {
            return AccessType.FULL;
        }
        User user = FlipboardManager.instance.user;
        if (user != null && user.signedInServices.contains(item.contentService)) {
            return AccessType.FULL;
        }
        Set<String> ids = countedIds(item.contentService);
        int max = FlipboardManager.instance.getConfigService(item.contentService).meteringMaxArticleCountPerSession;
        if (ids.contains(item.id) || ids.size() < max) {
            return AccessType.COUNTED;
        }
        return AccessType.NONE;
    }

    /**
     * Counts the item as viewed (once per item id) when its access is COUNTED.
     */
    public static synchronized void c(Context context, FeedItem item) {
        if (getAccessType(context, item) == AccessType.COUNTED) {
            countedIds(item.contentService).add(item.id);
        }
    }

    /**
     * The number of the service's articles counted this session.
     */
    public static synchronized int b(Context context, String service) {
        return countedIds(service).size();
    }

    /**
     * The service's format of the metered count text (count, max, display name), or null.
     */
    public static String b(ConfigService service) {
        return service.meteringCountFormat;
    }

    private static Set<String> countedIds(String service) {
        Set<String> ids = counted.get(service);
        if (ids == null) {
            ids = new HashSet<>();
            counted.put(service, ids);
        }
        return ids;
    }
}
