package flipboard.activities;

import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;

/**
 * Shows the reply box while the comments sheet is up, and closes the screen when the sheet goes.
 */
final class CommentsActivity$5 implements BottomSheetLayout.OnSheetStateChangeListener {
    final CommentsActivity activity;

    CommentsActivity$5(CommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSheetStateChanged(BottomSheetLayout.State state) {
        if (state == BottomSheetLayout.State.HIDDEN) {
            this.activity.finish();
        } else if (this.activity.primaryItem.canReply) {
            this.activity.inputContainer.setVisibility(View.VISIBLE);
        }
    }
}
