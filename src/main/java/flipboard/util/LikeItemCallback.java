/*
 * Handles the server reply to a like or unlike request for a feed item. On success, it submits a
 * usage event and, for likes, tracks an ad impression. If the caller's callback is still
 * reachable, it also forwards the result, marks the section for refresh, and posts
 * NotifySuccessTask to the main thread. On failure, it sets likeTarget to the opposite of the
 * requested state and forwards the error.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.model.AdNativeImpressionValues;
import flipboard.model.FLObject;
import flipboard.model.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.RequestCallback;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlintAdHelper;

import java.lang.ref.WeakReference;

final class LikeItemCallback extends RequestCallback {
    final Section section;
    final FeedItem item;
    final boolean liked;
    /**
     * The reference is weak, so a pending request does not keep the caller's RequestCallback from
     * being collected; once it is collected, results are no longer forwarded.
     */
    final WeakReference callbackRef;
    final FeedItem likeTarget;
    final FlipboardActivity activity;

    LikeItemCallback(Section section, FeedItem feedItem, boolean liked, WeakReference callbackRef, FeedItem likeTarget, FlipboardActivity activity) {
        this.section = section;
        this.item = feedItem;
        this.liked = liked;
        this.callbackRef = callbackRef;
        this.likeTarget = likeTarget;
        this.activity = activity;
    }

    @Override
    public final void notifySuccess(Object data) {
        FLObject result = (FLObject) data;
        // The usage event is sent on every success, even after the caller's callback has been
        // collected.
        FlintAdHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.like, this.section, this.item, this.item.service).submit();
        AdNativeImpressionValues adMetricValues = this.item.getAdMetricValues();
        // The ad impression is tracked only for likes, not unlikes, and only for items that have
        // ad metric values.
        if (this.liked && adMetricValues != null) {
            FLAdManager.trackImpression(adMetricValues.like);
        }
        RequestCallback requestCallback = (RequestCallback) this.callbackRef.get();
        // This is null when the referenced callback was collected; then the section is neither
        // marked for refresh nor notified.
        if (requestCallback != null) {
            requestCallback.notifySuccess(result);
            this.section.setNeedsRefresh(true);
            FlipboardManager.instance.postOnMainThread(new NotifySuccessTask(this));
        }
    }

    @Override
    public final void notifyFailure(String reason) {
        // Sets the opposite of the requested state; for example, a failed like (liked true) sets
        // the target to not liked.
        likeTarget.setLiked(!liked);
        RequestCallback requestCallback = (RequestCallback) this.callbackRef.get();
        if (requestCallback != null) {
            requestCallback.notifyFailure(reason);
        }
    }

    @Override
    public final void notifyFailureWithCode(String errorCode, String message) {
        likeTarget.setLiked(!liked);
        RequestCallback requestCallback = (RequestCallback) this.callbackRef.get();
        if (requestCallback != null) {
            requestCallback.notifyFailureWithCode(errorCode, message);
        }
    }

    @Override
    protected final FlipboardActivity getActivity() {
        return this.activity;
    }
}
