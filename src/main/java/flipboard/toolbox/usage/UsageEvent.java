package flipboard.toolbox.usage;

import java.util.HashMap;
import java.util.Map;

import flipboard.model.FLObject;
import flipboard.service.ApiProvider;
import flipboard.toolbox.rx.SimpleSubscriber;

/**
 * A usage event: an action in a category with its data, sent to the server's usage endpoint by
 * submit().
 */
public class UsageEvent {

    public enum EventAction {
        enter, social_card_view, comment, like, share, exit, unwanted, viewed
    }

    public enum EventCategory {
        toc, item, firstlaunch, ad, alert
    }

    public enum CommonEventData {
        type, nav_from, tap_count, section_id, item_id, service, success, flip_count, time_spent, page_num, target_id, number_items
    }

    public final EventAction event_action;
    public final EventCategory event_category;
    public final Map<String, Object> properties = new HashMap<>();

    private UsageEvent(EventAction action, EventCategory category) {
        event_action = action;
        event_category = category;
    }

    public static UsageEvent create(EventAction action, EventCategory category) {
        return new UsageEvent(action, category);
    }

    public UsageEvent set(CommonEventData key, Object value) {
        properties.put(key.name(), value);
        return this;
    }

    public void submit() {
        ApiProvider.client().logUsage(this).subscribe(new SimpleSubscriber<FLObject>());
    }
}
