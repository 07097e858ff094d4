package flipboard.activities;

import android.view.animation.AccelerateInterpolator;

import rx.functions.Action1;

/**
 * Shows the send button while the input holds text and hides it otherwise.
 */
final class CommentsActivity$2 implements Action1 {
    final CommentsActivity activity;
    final AccelerateInterpolator interpolator;

    CommentsActivity$2(CommentsActivity activity, AccelerateInterpolator interpolator) {
        this.activity = activity;
        this.interpolator = interpolator;
    }

    @Override
    public final void call(Object obj) {
        boolean hasText = (Boolean) obj;
        this.activity.fab.setEnabled(hasText);
        float target = hasText ? 1f : 0f;
        this.activity.fab.animate().alpha(target).scaleX(target).scaleY(target).setInterpolator(this.interpolator);
    }
}
