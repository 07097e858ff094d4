/*
 * Holds one magazine tile of the profile carousel: it binds the title and subtitle views, listens
 * for clicks on the whole tile, and opens the magazine held in item, which ProfileMagazineCarousel
 * sets each time the tile is filled.
 */
package flipboard.gui.section.item;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.toolbox.ViewUtil;
import flipboard.util.MagazineNavigator;

class ProfileMagazineCarousel$MagazineCarouselTileHolder implements View.OnClickListener {
    @Bind(R.id.title) TextView titleTextView;
    @Bind(R.id.sub_title) TextView descriptionTextView;

    FeedItem item;

    final ProfileMagazineCarousel carousel;

    ProfileMagazineCarousel$MagazineCarouselTileHolder(ProfileMagazineCarousel paramProfileMagazineCarousel, View itemView) {
        carousel = paramProfileMagazineCarousel;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        // On screens 560 dp wide or less, the description is capped at three lines.
        if (ViewUtil.getScreenWidthDp() <= 560.0f) {
            descriptionTextView.setMaxLines(3);
        }
    }

    @Override
    public void onClick(View paramView) {
        // item is read at click time, so a reused tile opens the magazine it was last filled with.
        MagazineNavigator.openMagazine(carousel.getContext(), item.remoteid, item.title, item.service, item.imageURL, "profile");
    }
}
