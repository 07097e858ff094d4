package flipboard.usage;

import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;

/**
 * Builds usage events about an item of a section.
 */
public final class FlintAdHelper {

    public static UsageEvent createEvent(UsageEvent.EventCategory category, UsageEvent.EventAction action, Section section, FeedItem item, String service) {
        UsageEvent event = UsageEvent.create(action, category)
                .set(UsageEvent.CommonEventData.item_id, item.id);
        if (section != null) {
            event.set(UsageEvent.CommonEventData.section_id, section.sectionId);
        }
        if (service != null) {
            event.set(UsageEvent.CommonEventData.service, service);
        }
        return event;
    }

    /**
     * The ad event for the size of the view ads are shown in, as type "widthxheight"; null when
     * the view has no size.
     */
    public static UsageEvent createSizeEvent(int width, int height, String navFrom) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return UsageEvent.create(UsageEvent.EventAction.viewed, UsageEvent.EventCategory.ad)
                .set(UsageEvent.CommonEventData.type, width + "x" + height)
                .set(UsageEvent.CommonEventData.nav_from, navFrom);
    }

    /**
     * The ad as kept on a section opened from it: "campaign:order:ad".
     */
    public static String toAdData(Ad ad) {
        return ad.campaign_id + ":" + ad.order_id + ":" + ad.ad_id;
    }
}
