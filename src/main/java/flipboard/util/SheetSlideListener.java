/*
 * View transformer for a bottom sheet. As the sheet slides up, it moves and shrinks one view,
 * fades the listed views, and blends the layout background from transparent to a set color. The
 * dim alpha is computed separately, from the part of the slide above the peek height.
 */
package flipboard.util;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.ViewTransformer;

import java.util.List;

final class SheetSlideListener implements ViewTransformer {
    final View view;
    final float translateX;
    final float translateY;
    final float scale;
    final List fadingViews;
    final ArgbEvaluator colorEvaluator;
    final int endColor;

    SheetSlideListener(View view, float translateX, float translateY, float scale, List fadingViews, ArgbEvaluator colorEvaluator, int endColor) {
        this.view = view;
        this.translateX = translateX;
        this.translateY = translateY;
        this.scale = scale;
        this.fadingViews = fadingViews;
        this.colorEvaluator = colorEvaluator;
        this.endColor = endColor;
    }

    @Override
    public final void transformView(float value, float max, float peek, BottomSheetLayout bottomSheetLayout, View bottomSheetView) {
        // Slide progress is capped at 1; for example, value 150 with max 300 gives 0.5.
        float ratio = Math.min(value / max, 1.0f);
        this.view.setTranslationX(ratio * this.translateX);
        this.view.setTranslationY(ratio * this.translateY);
        // The scale falls linearly from 1 to scale: with scale 0.8 and ratio 0.5, 1 - 0.2 * 0.5 =
        // 0.9.
        this.view.setScaleX(1.0f - ((1.0f - this.scale) * ratio));
        this.view.setScaleY(1.0f - ((1.0f - this.scale) * ratio));
        for (View v : (List<View>) this.fadingViews) {
            v.setAlpha(1.0f - ratio);
        }
        bottomSheetLayout.setBackgroundColor(((Integer) this.colorEvaluator.evaluate(ratio, Color.TRANSPARENT, this.endColor)).intValue());
    }

    @Override
    public final float getDimAlpha(float value, float max, float peek, BottomSheetLayout bottomSheetLayout, View view) {
        // The dim is 0 up to the peek height, then grows to 0.7 at full height: with height 1000,
        // peek 200 and value 600, it is 0.7 * 400 / 800 = 0.35.
        return 0.7f * (Math.max(value - peek, 0.0f) / (bottomSheetLayout.getHeight() - peek));
    }
}
