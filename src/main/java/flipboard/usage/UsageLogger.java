package flipboard.usage;

import flipboard.toolbox.usage.UsageEvent;

/**
 * Sends one-off usage events, such as diagnostics of states that should not happen ("unwanted").
 */
public final class UsageLogger {

    /**
     * Sends an item event of the action with type = what.
     */
    public static void log(UsageEvent.EventAction action, String what) {
        UsageEvent.create(action, UsageEvent.EventCategory.item)
                .set(UsageEvent.CommonEventData.type, what)
                .submit();
    }
}
