package flipboard.widget;

import android.content.Intent;

import flipboard.model.FeedItem;
import flipboard.toolbox.usage.UsageEvent;

/**
 * The home screen widget's side in the app.
 */
public final class FlipboardWidgetManager {

    /**
     * An item was opened from the widget: the opening is counted.
     */
    public static void logItemOpened(Intent intent, String sectionId, String itemId, FeedItem item) {
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.item)
                .set(UsageEvent.CommonEventData.nav_from, "widget")
                .set(UsageEvent.CommonEventData.section_id, sectionId)
                .set(UsageEvent.CommonEventData.item_id, itemId)
                .submit();
    }
}
