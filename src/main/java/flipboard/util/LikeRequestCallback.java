/*
 * Reports the result of a like or unlike request. Success is only logged. Failure logs a warning
 * and shows an error toast whose title matches the service's like wording.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.ToastHelper;
import flipboard.model.ConfigService;
import flipboard.model.FLObject;
import flipboard.service.RequestCallback;

final class LikeRequestCallback extends RequestCallback {
    final boolean liked;
    final FlipboardActivity activity;
    final ConfigService configService;

    LikeRequestCallback(boolean liked, FlipboardActivity activity, ConfigService service) {
        this.liked = liked;
        this.activity = activity;
        this.configService = service;
    }

    @Override
    public final void notifySuccess(Object obj) {
        FLObject result = (FLObject) obj;
        // The prefix is empty for a like and "un" for an unlike, so the log reads "successful
        // like" or "successful unlike".
        FeedItemActions.log.info("successful %slike, obj: %s", this.liked ? "" : "un", result);
    }

    @Override
    public final void notifyFailure(String reason) {
        FeedItemActions.log.warning("failed to %slike item: %s", this.liked ? "" : "un", reason);
        String title;
        FlipboardActivity activity = this.activity;
        ConfigService service = this.configService;
        boolean like = this.liked;
        // configService must be non-null here, and a null likeActionType falls back to the plain
        // like and unlike titles.
        if (service.likeActionType != null) {
            // For example, liked false with likeActionType "star" picks unstar_error_title, while
            // any unlisted value uses the like or unlike titles.
            if (service.likeActionType.equals("favorite")) {
                title = activity.getString(like ? R.string.favorite_error_title : R.string.unfavorite_error_title);
            } else if (service.likeActionType.equals("star")) {
                title = activity.getString(like ? R.string.star_error_title : R.string.unstar_error_title);
            } else if (service.likeActionType.equals("plusOne")) {
                title = activity.getString(like ? R.string.plusone_error_title : R.string.unplusone_error_title);
            } else {
                title = activity.getString(like ? R.string.like_error_title : R.string.unlike_error_title);
            }
        } else {
            title = activity.getString(like ? R.string.like_error_title : R.string.unlike_error_title);
        }
        ToastHelper.showError(this.activity, title);
    }

    @Override
    protected final FlipboardActivity getActivity() {
        return this.activity;
    }
}
