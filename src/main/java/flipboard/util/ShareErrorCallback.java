/*
 * Subscriber for the share pipeline in ShareTargetListener that overrides only onError, showing
 * the share error toast on the owning listener's activity.
 */
package flipboard.util;

import flipboard.app.R;
import flipboard.gui.ToastHelper;
import flipboard.toolbox.subscribers.NoOpSubscriber;

final class ShareErrorCallback extends NoOpSubscriber<Object> {
    final ShareTargetListener owner;

    ShareErrorCallback(ShareTargetListener shareTargetListener) {
        this.owner = shareTargetListener;
    }

    @Override
    public final void onError(Throwable th) {
        ToastHelper.showError(this.owner.activity, this.owner.activity.getString(R.string.share_error_title));
    }
}
