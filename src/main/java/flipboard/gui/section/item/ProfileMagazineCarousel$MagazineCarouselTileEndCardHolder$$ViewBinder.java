/*
 * On bind, finds the end card's text and sets a new listener on the card view. On unbind, it
 * clears only the text field.
 */
package flipboard.gui.section.item;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;

/**
 * Binds the end card's text; a click on the card goes to onClickViewAll.
 */
public class ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder<T extends ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each lookup fails with its quoted description when the id is missing.
        view = finder.findRequiredView(source, R.id.magazine_tile_more, "field 'moreTextView'");
        target.moreTextView = finder.<TextView>castView(view, R.id.magazine_tile_more, "field 'moreTextView'");
        // The card view is used only to set its listener and is kept in no field, so unbind leaves
        // that listener in place.
        view = finder.findRequiredView(source, R.id.magazine_carousel_end_card, "method 'onClickViewAll'");
        view.setOnClickListener(new ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder$$ViewBinder$1(this, target));
    }

    @Override public void unbind(T target) {
        target.moreTextView = null;
    }
}
