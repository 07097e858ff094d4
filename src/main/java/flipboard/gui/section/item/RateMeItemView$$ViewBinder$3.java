/*
 * Calls support on the bound card when its support link is clicked.
 */
package flipboard.gui.section.item;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Support link listener: opens the support page.
 */
final class RateMeItemView$$ViewBinder$3 extends DebouncingOnClickListener {

    final RateMeItemView$$ViewBinder binder;
    final RateMeItemView view;

    RateMeItemView$$ViewBinder$3(RateMeItemView$$ViewBinder binder, RateMeItemView view) {
        this.binder = binder;
        this.view = view;
    }

    /**
     * Only the first click of a quick burst reaches this method, through the debouncing base
     * class.
     */
    @Override
    public final void doClick(View clicked) {
        view.support();
    }
}
