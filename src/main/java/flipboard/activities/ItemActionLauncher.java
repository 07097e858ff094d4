package flipboard.activities;

import com.flipboard.bottomsheet.commons.MenuSheetView;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.FeedItemActions;

/**
 * Shows what can be done with an item that was long pressed.
 */
public final class ItemActionLauncher {

    /**
     * Shows the developers' menu when one is given, else the item's options.
     */
    public static void showItemActions(FlipboardActivity activity, Section section, FeedItem item, String navFrom, MenuSheetView debugMenu, ItemActionCallback callback) {
        if (debugMenu != null && activity != null) {
            FeedItemActions.showSheet(activity, debugMenu);
            activity.onSheetShown();
        } else {
            callback.onShowItemOptions();
        }
    }
}
