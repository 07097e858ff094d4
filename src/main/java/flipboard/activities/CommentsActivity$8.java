/*
 * Handles the result of posting a comment from CommentsActivity, delivered on the main thread. A
 * success logs a usage event whose tap count is the number of mentions, records an ad comment
 * impression when the item has ad metrics, and reloads the comment view that the global setting
 * selects. A failed result whose action is relogin opens the service login screen, and other
 * failed results are ignored. A thrown error shows an alert instead.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.model.AdNativeImpressionValues;
import flipboard.model.FLObject;
import flipboard.model.FlapObjectResult;
import flipboard.service.DialogUtil;
import flipboard.service.FLAdManager;
import flipboard.toolbox.subscribers.NoOpSubscriber;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlintAdHelper;

import java.util.List;

final class CommentsActivity$8 extends NoOpSubscriber {
    final CommentsActivity activity;
    final List mentions;

    CommentsActivity$8(CommentsActivity activity, List mentions) {
        super();
        this.activity = activity;
        this.mentions = mentions;
    }

    @Override
    public final void onError(Throwable throwable) {
        String body;
        String title;
        // Only the body depends on connectivity: offline users get the offline message and others
        // get a generic one, both under the same title.
        if (NetworkManager.instance.isConnected()) {
            body = this.activity.getString(R.string.reply_to_error_generic);
            title = this.activity.getString(R.string.social_action_reply_to_error_title);
        } else {
            body = this.activity.getString(R.string.reply_to_error_offline);
            title = this.activity.getString(R.string.social_action_reply_to_error_title);
        }
        DialogUtil.showAlert(this.activity, title, body, false);
    }

    @Override
    public final void onNext(Object obj) {
        FlapObjectResult flapObjectResult = (FlapObjectResult) obj;
        if (flapObjectResult.success) {
            FlintAdHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.comment, this.activity.section, this.activity.primaryItem, this.activity.primaryItem.service).set(UsageEvent.CommonEventData.tap_count, this.mentions.size()).submit();
            // Ad metrics come from the item as opened, while the usage event above reports the
            // primary item.
            AdNativeImpressionValues adMetricValues = this.activity.item.getAdMetricValues();
            if (adMetricValues != null) {
                FLAdManager.trackImpression(adMetricValues.comment);
            }
            if (CommentsActivity.isGlobalCommentsEnabled()) {
                this.activity.commentsViewGlobal.loadComments(true);
                return;
            } else {
                this.activity.commentsView.loadComments(true);
                return;
            }
        } else if (flapObjectResult.result != null && "relogin".equals(((FLObject) flapObjectResult.result).get("action"))) {
            // The extras name the service to log in to again and mark the login as opened from a
            // relogin.
            Intent intent = new Intent(this.activity, ServiceLoginActivity.class);
            intent.putExtra("service", this.activity.service.id);
            intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginRelogin");
            this.activity.startActivity(intent);
        }
    }
}
