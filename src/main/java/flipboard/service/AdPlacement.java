package flipboard.service;

import flipboard.model.Ad;
import flipboard.model.FeedItem;

/**
 * An ad chosen to be shown (a) and its content (b), null when the ad has none.
 */
public class AdPlacement {

    public final Ad a;
    public final FeedItem b;

    public AdPlacement(Ad ad) {
        a = ad;
        b = ad.item;
    }

    public Ad getAd() {
        return a;
    }
}
