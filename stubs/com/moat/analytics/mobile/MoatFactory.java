// Stand-in for the Moat analytics SDK's MoatFactory, written for this project.
// Hands out NativeDisplayTrackers that measure and send nothing.
package com.moat.analytics.mobile;

import android.app.Activity;
import android.view.View;

public class MoatFactory {

    private MoatFactory() {
    }

    public static MoatFactory create(Activity activity) {
        return new MoatFactory();
    }

    public NativeDisplayTracker createNativeDisplayTracker(View view, String partnerCode) {
        return new NativeDisplayTracker(view, partnerCode);
    }
}
