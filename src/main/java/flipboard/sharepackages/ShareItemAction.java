/*
 * Reports a finished share as a usage event: run with the share package, it ignores the package
 * and sends an item event with the share action.
 */
package flipboard.sharepackages;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlintAdHelper;
import rx.functions.Action1;

/**
 * Logs the share of the item.
 */
public class ShareItemAction implements Action1<SharePackage> {

    private final Section section;
    private final FeedItem item;

    public ShareItemAction(FlipboardActivity activity, Section section, FeedItem item) {
        this.section = section;
        this.item = item;
    }

    @Override
    public void call(SharePackage share) {
        // The event carries the item id, plus the section id and the item's service when each is
        // not null; submit() ignores the server's reply and only logs errors.
        FlintAdHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.share, section, item, item.service).submit();
    }
}
