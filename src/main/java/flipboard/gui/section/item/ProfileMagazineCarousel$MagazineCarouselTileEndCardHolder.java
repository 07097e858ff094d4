/*
 * Holds the card that ends the profile's magazine carousel: it binds the card's "more" text, which
 * ProfileMagazineCarousel fills in, and a click on the card opens the full magazine list for the
 * carousel's section, tagged "profile".
 */
package flipboard.gui.section.item;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import flipboard.app.R;
import flipboard.util.MagazineNavigator;

class ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder {
    @Bind(R.id.magazine_tile_more) TextView moreTextView;

    final ProfileMagazineCarousel carousel;

    ProfileMagazineCarousel$MagazineCarouselTileEndCardHolder(flipboard.gui.section.item.ProfileMagazineCarousel carousel, View view) {
        this.carousel = carousel;
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.magazine_carousel_end_card)
    void onClickViewAll() {
        MagazineNavigator.showMagazines(carousel.getContext(), carousel.section, "profile");
    }
}
