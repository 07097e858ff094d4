// Stand-in for the Moat analytics SDK's NativeDisplayTracker, written for this project.
// The real one reports an ad view's viewability to the vendor; this one only records its state.
package com.moat.analytics.mobile;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NativeDisplayTracker {

    private final View view;
    private Map<String, String> targeting = Collections.emptyMap();
    private boolean tracking;

    NativeDisplayTracker(View view, String partnerCode) { // partner code unused here
        this.view = view;
    }

    /** Starts "tracking"; remembers a copy of the targeting ids. */
    public void track(Map<String, String> targeting) {
        this.targeting = targeting == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(targeting));
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }

    /** The targeting ids last passed to track (empty if none). */
    public Map<String, String> getTargeting() {
        return targeting;
    }

    public boolean isTracking() {
        return tracking;
    }

    public View getView() {
        return view;
    }
}
