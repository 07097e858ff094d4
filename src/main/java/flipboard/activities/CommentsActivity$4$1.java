package flipboard.activities;

import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.ViewTransformer;

/**
 * Dims the screen behind the comments sheet as it rises, up to 0.7 once it reaches the action
 * bar.
 */
final class CommentsActivity$4$1 implements ViewTransformer {
    final CommentsActivity$4 parent;

    CommentsActivity$4$1(CommentsActivity$4 parent) {
        this.parent = parent;
    }

    @Override
    public final void transformView(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view) {
    }

    @Override
    public final float getDimAlpha(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view) {
        float top = maxTranslation - this.parent.activity.actionbarSize;
        return 0.7f * Math.min(translation / top, 1f);
    }
}
