/*
 * Prepares a share in steps whose types line up. loadImage emits the item's picture, or a single
 * null. ShareItemFunction takes an Object and builds a package from that value. prepareShare is a
 * flatMap step that writes the package's picture to the cache directory and fills in imageUri.
 * ShareItemAction then takes the finished package.
 */
package flipboard.sharepackages;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.ViewUtil;
import flipboard.util.ImageLoader;
import rx.Observable;
import rx.functions.Func1;

/**
 * Gets an item ready to share with another app.
 */
public final class SharePackageHelper {

    /**
     * The item's picture at screen size, or nothing (null) when withImage is false.
     */
    public static Observable<Bitmap> loadImage(FlipboardActivity activity, Section section, FeedItem item, boolean withImage) {
        if (!withImage) {
            // just(null) still emits one item and completes, so the steps after it run and build a
            // package without a picture.
            return Observable.just(null);
        }
        // The picture is requested at the full screen size in pixels.
        return ImageLoader.with(activity).load(item.image).getBitmap(ViewUtil.getScreenWidth(), ViewUtil.getScreenHeight());
    }

    /**
     * Writes the package's picture to a file other apps can read.
     */
    public static Func1<SharePackage, Observable<SharePackage>> prepareShare(final FlipboardActivity activity, Section section, FeedItem item) {
        return new Func1<SharePackage, Observable<SharePackage>>() {
            @Override
            public Observable<SharePackage> call(SharePackage share) {
                // Only a package with a picture writes to disk; without one, imageUri stays null.
                if (share.image != null) {
                    // Every share uses the same file name, so each share overwrites the picture
                    // from the one before.
                    File file = new File(activity.getCacheDir(), "share.png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG is lossless, so the quality value of 100 has no effect.
                        share.image.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException e) {
                        // A failed write ends the stream with the error instead of passing on a
                        // package that has a picture but no file.
                        return Observable.error(e);
                    }
                    // The uri is set only after try-with-resources has closed the stream, so the
                    // file is complete by then.
                    share.imageUri = Uri.fromFile(file);
                }
                return Observable.just(share);
            }
        };
    }
}
