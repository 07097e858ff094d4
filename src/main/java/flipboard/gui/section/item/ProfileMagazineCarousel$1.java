package flipboard.gui.section.item;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.ResultListener;

/**
 * Fills the carousel with the profile's magazines: the items of the bound item, or else the
 * section's items. It fills it once when made, and again on the main thread each time a fetch of
 * the section ends. Up to four magazines get tiles; with more, a fifth entry (null) is the end card.
 */
final class ProfileMagazineCarousel$1 implements ResultListener<Section, Section.Message, Object> {
    final ProfileMagazineCarousel carousel;
    final FeedItem item;
    final Section section;

    ProfileMagazineCarousel$1(ProfileMagazineCarousel carousel, FeedItem item, Section section) {
        this.carousel = carousel;
        this.item = item;
        this.section = section;
        fill();
    }

    @Override
    public void onResult(Section observable, Section.Message message, Object arg) {
        if (message.isEndMessage) {
            FlipboardManager.instance.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    fill();
                }
            });
        }
    }

    void fill() {
        List<FeedItem> magazines = item != null && item.items != null ? item.items : section.items;
        carousel.itemCount = magazines.size();
        if (magazines.isEmpty()) {
            carousel.emptyStateTextView.setVisibility(View.VISIBLE);
        } else {
            carousel.emptyStateTextView.setVisibility(View.GONE);
            List<Object> tiles = new ArrayList<Object>(magazines.subList(0, Math.min(4, magazines.size())));
            List<String> covers = new ArrayList<>();
            for (Object magazine : tiles) {
                covers.add(((FeedItem) magazine).imageURL);
            }
            if (magazines.size() > 4) {
                tiles.add(null);
            }
            carousel.magazineCarouselView.setData(tiles);
            carousel.magazineCoverPager.setImageURLs(covers);
        }
        carousel.requestLayout();
    }
}
