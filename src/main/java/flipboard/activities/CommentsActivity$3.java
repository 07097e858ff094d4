package flipboard.activities;

import android.text.TextUtils;

import rx.functions.Func1;

/**
 * Whether the input holds text that can be sent.
 */
final class CommentsActivity$3 implements Func1 {
    final CommentsActivity activity;

    CommentsActivity$3(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call(Object obj) {
        return TextUtils.getTrimmedLength((CharSequence) obj) > 0;
    }
}
