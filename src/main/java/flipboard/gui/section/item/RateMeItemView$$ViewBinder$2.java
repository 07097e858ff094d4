/*
 * Calls noThanks on the bound card when its no button is clicked.
 */
package flipboard.gui.section.item;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * No button listener: the reader declines to rate the app.
 */
final class RateMeItemView$$ViewBinder$2 extends DebouncingOnClickListener {

    final RateMeItemView$$ViewBinder binder;
    final RateMeItemView view;

    RateMeItemView$$ViewBinder$2(RateMeItemView$$ViewBinder binder, RateMeItemView view) {
        this.binder = binder;
        this.view = view;
    }

    /**
     * Repeat clicks in quick succession are dropped by the base class, so noThanks runs once per
     * tap.
     */
    @Override
    public final void doClick(View clicked) {
        view.noThanks();
    }
}
