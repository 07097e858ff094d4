package flipboard.util;

import flipboard.model.FLObject;
import flipboard.service.ApiProvider;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.SimpleSubscriber;

/**
 * Saves a new magazine order on the server.
 */
public final class MagazineOrderUtil {

    /**
     * Moves the magazine to just after the anchor magazine, or to the top when the anchor is null.
     */
    public static void reorder(String magazineTarget, String anchorMagazineTarget) {
        ApiProvider.client().moveMagazine(FlipboardManager.instance.user.uid, magazineTarget, anchorMagazineTarget).subscribe(new SimpleSubscriber<FLObject>());
    }
}
