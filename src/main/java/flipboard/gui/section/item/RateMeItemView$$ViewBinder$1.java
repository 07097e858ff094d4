/*
 * Calls rateMe on the bound card when its yes button is clicked.
 */
package flipboard.gui.section.item;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Yes button listener: the reader will rate the app.
 */
final class RateMeItemView$$ViewBinder$1 extends DebouncingOnClickListener {

    final RateMeItemView$$ViewBinder binder;
    final RateMeItemView view;

    RateMeItemView$$ViewBinder$1(RateMeItemView$$ViewBinder binder, RateMeItemView view) {
        this.binder = binder;
        this.view = view;
    }

    /**
     * The debouncing base class passes only the first of a quick burst of clicks here.
     */
    @Override
    public final void doClick(View clicked) {
        view.rateMe();
    }
}
