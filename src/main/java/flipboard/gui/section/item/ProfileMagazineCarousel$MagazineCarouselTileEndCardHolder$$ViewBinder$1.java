/*
 * Forwards accepted clicks on the end card to the holder. The debouncing base class drops a click
 * that comes too soon after another.
 */
package flipboard.gui.section.item;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * End card listener: a click shows all of the profile's magazines.
 */
final class ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$1 extends DebouncingOnClickListener {

    final ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder binder;
    final ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder holder;

    ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$1(ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder binder,
            ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder holder) {
        this.binder = binder;
        this.holder = holder;
    }

    /**
     * Runs only for clicks the base class lets through.
     */
    @Override
    public final void doClick(View view) {
        holder.onClickViewAll();
    }
}
