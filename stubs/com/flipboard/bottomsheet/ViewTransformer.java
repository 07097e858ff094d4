// Stand-in for the bottom sheet library's ViewTransformer (com.flipboard.bottomsheet), written for this project.
package com.flipboard.bottomsheet;

import android.view.View;

/** Transforms the content view as the sheet moves; also supplies the dim alpha. */
public interface ViewTransformer {
    void transformView(float translation, float maxTranslation, float peekedTranslation,
                       BottomSheetLayout parent, View view);

    float getDimAlpha(float translation, float maxTranslation, float peekedTranslation,
                      BottomSheetLayout parent, View view);
}
