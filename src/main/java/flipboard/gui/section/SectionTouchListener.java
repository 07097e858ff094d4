package flipboard.gui.section;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch on the section dismisses an open overlay and notifies the fragment; returning false
 * leaves the event to normal view handling.
 */
final class SectionTouchListener implements View.OnTouchListener {
    final SectionFragment fragment;

    SectionTouchListener(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (this.fragment.overlay != null) {
            this.fragment.overlay.dismiss();
            SectionFragment.onSectionTouched(this.fragment);
        }
        return false;
    }
}
