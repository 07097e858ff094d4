package flipboard.service;

import flipboard.model.Ad;
import flipboard.model.FeedItem;

/**
 * An ad chosen to be shown and its content item, null when the ad has none.
 */
public class AdPlacement {

    public final Ad ad;
    public final FeedItem item;

    public AdPlacement(Ad ad) {
        this.ad = ad;
        item = ad.item;
    }

    public Ad getAd() {
        return ad;
    }
}
