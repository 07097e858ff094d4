/*
 * Login callback for CommentsActivity: a successful login replaces the activity's config service
 * with the returned one, so the next send uses it, while a failure leaves it unchanged.
 */
package flipboard.activities;

import flipboard.model.ConfigService;
import flipboard.util.ConfigResultListener;

final class CommentsActivity$7 implements ConfigResultListener {
    final CommentsActivity activity;

    CommentsActivity$7(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfigResult(boolean success, ConfigService configService) {
        if (success) {
            this.activity.service = configService;
        }
    }
}
