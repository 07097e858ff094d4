/*
 * Resets the screen once the bottom sheet is dismissed. If needed, it puts the stored view back in
 * place of the content root, restores the layer type and opacity of the listed views, and clears
 * the sheet layout's background color. It removes itself at the end, so each registration handles
 * one dismissal.
 */
package flipboard.util;

import android.graphics.Color;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.toolbox.ViewUtil;

import java.util.List;

final class BottomSheetShowListener implements BottomSheetLayout.OnSheetDismissedListener {
    final FlipboardActivity activity;
    final View view;
    final List views;

    BottomSheetShowListener(FlipboardActivity activity, View view, List views) {
        this.activity = activity;
        this.view = view;
        this.views = views;
    }

    @Override
    public final void onDismissed(BottomSheetLayout bottomSheetLayout) {
        // This is a reference comparison, and the swap is skipped when the stored view already is
        // the content root.
        if (this.activity.getContentRoot() != this.view) {
            ViewUtil.replaceView(this.view, this.activity.getContentRoot(), true);
        }
        for (View view : (List<View>) this.views) {
            // Each view also gets no layer and is made fully opaque again.
            view.setLayerType(View.LAYER_TYPE_NONE, null);
            view.setAlpha(1.0f);
        }
        // Transparent is also the color SheetSlideListener uses at ratio 0.
        bottomSheetLayout.setBackgroundColor(Color.TRANSPARENT);
        bottomSheetLayout.removeOnSheetDismissedListener(this);
    }
}
