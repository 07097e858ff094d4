package flipboard.util;

import flipboard.model.FeedItem;

public final class ShareTextUtil {

    /**
     * The text a share of the item starts with: its title, else its text.
     */
    public static String getShareText(FeedItem item) {
        String text = item.title != null ? item.title : item.getPlainText();
        return text != null ? text : "";
    }
}
