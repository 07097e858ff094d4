/*
 * Service callback for the flag request sent by HideItemListener. It only logs the outcome with
 * the owning listener's item id, so neither success nor failure changes any state.
 */
package flipboard.util;

import flipboard.service.ServiceCallback;

final class FlagItemCallback implements ServiceCallback {
    final HideItemListener owner;

    FlagItemCallback(HideItemListener hideItemListener) {
        this.owner = hideItemListener;
    }

    @Override
    public final void notifySuccess(Object result) {
        FeedItemActions.log.info("successfully flagged item %s ", this.owner.item.id);
    }

    @Override
    public final void notifyFailure(String reason) {
        Log.main.warning("failed to flag %s ", this.owner.item.id);
    }
}
