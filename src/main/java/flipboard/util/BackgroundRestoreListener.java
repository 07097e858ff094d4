/*
 * Restores a view's background and hides the soft keyboard as the activity's bottom sheet changes
 * state. Once the sheet reaches HIDDEN, it unregisters itself, so it acts only until the sheet is
 * next hidden.
 */
package flipboard.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.toolbox.ViewUtil;

final class BackgroundRestoreListener implements BottomSheetLayout.OnSheetStateChangeListener {
    final FlipboardActivity activity;
    final View view;
    final Drawable background;

    BackgroundRestoreListener(FlipboardActivity flipboardActivity, View view, Drawable drawable) {
        this.activity = flipboardActivity;
        this.view = view;
        this.background = drawable;
    }

    @Override
    public final void onSheetStateChanged(BottomSheetLayout.State state) {
        // Any state other than EXPANDED closes the keyboard, including HIDDEN.
        if (state != BottomSheetLayout.State.EXPANDED) {
            ViewUtil.hideSoftKeyboard(this.activity);
        }
        if (state == BottomSheetLayout.State.HIDDEN) {
            this.activity.bottomSheetLayout.removeOnSheetStateChangeListener(this);
            // The background is put back only when both a view and a drawable were given.
            if (this.view != null && this.background != null) {
                this.view.setBackgroundDrawable(this.background);
            }
        }
    }
}
