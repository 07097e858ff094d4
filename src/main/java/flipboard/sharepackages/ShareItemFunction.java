/*
 * Builds the share package from the result of loading the picture: share text as title, the item's
 * source link as url, and the picture, which may be null.
 */
package flipboard.sharepackages;

import android.graphics.Bitmap;

import flipboard.model.FeedItem;
import flipboard.util.ShareTextUtil;
import rx.functions.Func1;

/**
 * Makes the item's share package, with the loaded picture (or none).
 */
public class ShareItemFunction implements Func1<Object, SharePackage> {

    private final FeedItem item;

    public ShareItemFunction(FeedItem item) {
        this.item = item;
    }

    @Override
    public SharePackage call(Object image) {
        SharePackage share = new SharePackage();
        share.title = ShareTextUtil.getShareText(item);
        share.url = item.getSourceURL();
        // loadImage emits null when no picture is wanted, and the cast passes null through; any
        // value other than a Bitmap or null throws ClassCastException here.
        share.image = (Bitmap) image;
        return share;
    }
}
