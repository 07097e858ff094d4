/*
 * Collects the default load settings and a Context; each load call copies them into a new
 * ImageRequest, so one builder can start many requests and later changes do not affect earlier
 * ones.
 */
package flipboard.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import flipboard.gui.FLMediaView;
import flipboard.model.Image;

public class ImageRequestBuilder {
    /**
     * Cross-fade is the only setting on by default; the others start false, null or 0.
     */
    boolean crossFade = true;
    /**
     * No setter here assigns mediaView, and ImageRequest does not copy it; it is set on the
     * request by its into or intoObservable methods.
     */
    FLMediaView mediaView;
    Drawable placeholder;
    /**
     * Used only when greater than 0 and no placeholder Drawable is set.
     */
    int placeholderResId;
    /**
     * Null means no scale transformation; setCenterCrop and setFitCenter overwrite each other, so
     * the last call wins.
     */
    ImageView.ScaleType scaleType;
    boolean atMost;
    boolean circleCrop;
    boolean skipRxLifecycle;
    boolean localOnly;
    boolean preferArgb8888;

    final Context context;

    public ImageRequestBuilder(Context context) {
        this.context = context;
    }

    public final ImageRequest load(Image image) {
        return new ImageRequest(this, image);
    }

    /**
     * Create a new request with a given url, otherwise operates the same as {@link #load(Image)}.
     */
    public final ImageRequest load(String url) {
        return new ImageRequest(this, url);
    }

    public ImageRequestBuilder setCrossFadeDisabled() {
        crossFade = false;
        return this;
    }

    public ImageRequestBuilder setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public ImageRequestBuilder setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageRequestBuilder setAtMost() {
        this.atMost = true;
        return this;
    }

    public ImageRequestBuilder setCenterCrop() {
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public ImageRequestBuilder setFitCenter() {
        this.scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public ImageRequestBuilder setCircleCrop() {
        circleCrop = true;
        return this;
    }

    public ImageRequestBuilder setSkipRxLifecycle() {
        this.skipRxLifecycle = true;
        return this;
    }

    public ImageRequestBuilder setLocalOnly() {
        this.localOnly = true;
        return this;
    }

    /**
     * Decode bitmaps as ARGB_8888.
     */
    public ImageRequestBuilder setPreferArgb8888() {
        this.preferArgb8888 = true;
        return this;
    }
}
