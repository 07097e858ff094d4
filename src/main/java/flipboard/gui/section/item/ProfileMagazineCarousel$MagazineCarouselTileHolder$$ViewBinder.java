/*
 * Connects a magazine tile holder to its layout: bind finds the title and subtitle views in source
 * and stores them in the holder, and unbind nulls both fields.
 */
package flipboard.gui.section.item;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.app.R;

/**
 * Binds a magazine tile's title and description.
 */
public class ProfileMagazineCarousel$MagazineCarouselTileHolder$$ViewBinder<T extends ProfileMagazineCarousel$MagazineCarouselTileHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // A missing id makes findRequiredView fail with the quoted field name instead of leaving
        // the field null.
        view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
        target.titleTextView = finder.<TextView>castView(view, R.id.title, "field 'titleTextView'");
        view = finder.findRequiredView(source, R.id.sub_title, "field 'descriptionTextView'");
        target.descriptionTextView = finder.<TextView>castView(view, R.id.sub_title, "field 'descriptionTextView'");
    }

    @Override public void unbind(T target) {
        target.titleTextView = null;
        target.descriptionTextView = null;
    }
}
