/*
 * On bind, looks up the carousel row's four views by id and casts three of them to their field
 * types. On unbind, it nulls all four fields.
 */
package flipboard.gui.section.item;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.CarouselView;
import flipboard.gui.SyncedViewPager;

/**
 * Binds the carousel row's empty-state text, background, cover pager and carousel.
 */
public class ProfileMagazineCarousel$$ViewBinder<T extends ProfileMagazineCarousel> implements ButterKnife.ViewBinder<T> {
    /**
     * ProfileMagazineCarousel$1 fills the carousel as soon as it is made, using
     * emptyStateTextView, magazineCarouselView and magazineCoverPager. Binding must therefore
     * happen before that listener is created.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing, and castView fails when the view is of
        // another type. Both messages quote the field.
        view = finder.findRequiredView(source, R.id.empty_state_text, "field 'emptyStateTextView'");
        target.emptyStateTextView = finder.<TextView>castView(view, R.id.empty_state_text, "field 'emptyStateTextView'");
        // backgroundContainer is a plain View, so it needs no cast.
        target.backgroundContainer = finder.findRequiredView(source, R.id.magazine_background_container, "field 'backgroundContainer'");
        view = finder.findRequiredView(source, R.id.magazine_background_pager, "field 'magazineCoverPager'");
        target.magazineCoverPager = finder.<SyncedViewPager>castView(view, R.id.magazine_background_pager, "field 'magazineCoverPager'");
        view = finder.findRequiredView(source, R.id.magazine_carousel, "field 'magazineCarouselView'");
        target.magazineCarouselView = finder.<CarouselView>castView(view, R.id.magazine_carousel, "field 'magazineCarouselView'");
    }

    @Override public void unbind(T target) {
        target.emptyStateTextView = null;
        target.backgroundContainer = null;
        target.magazineCoverPager = null;
        target.magazineCarouselView = null;
    }
}
