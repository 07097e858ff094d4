/*
 * When the activity's bottom sheet becomes hidden, puts the saved background back on the content
 * root. It then unregisters itself, so later show and hide cycles do not apply it again.
 */
package flipboard.util;

import android.graphics.drawable.Drawable;

import com.flipboard.bottomsheet.BottomSheetLayout;

import flipboard.activities.FlipboardActivity;

final class BottomSheetRestoreListener implements BottomSheetLayout.OnSheetStateChangeListener {
    final FlipboardActivity activity;
    final Drawable originalBackground;

    BottomSheetRestoreListener(FlipboardActivity flipboardActivity, Drawable drawable) {
        this.activity = flipboardActivity;
        this.originalBackground = drawable;
    }

    @Override
    public final void onSheetStateChanged(BottomSheetLayout.State state) {
        if (state == BottomSheetLayout.State.HIDDEN) {
            // The saved drawable is applied even when it is null, which clears the background.
            this.activity.getContentRoot().setBackgroundDrawable(this.originalBackground);
            this.activity.bottomSheetLayout.removeOnSheetStateChangeListener(this);
        }
    }
}
