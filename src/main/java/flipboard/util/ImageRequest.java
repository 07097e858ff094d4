/*
 * Holds one image source, an Image or a plain url, with settings copied from a builder, and loads
 * it into a view, a Bitmap or raw bytes through Observables. fetchInto picks a path: an empty url
 * shows the placeholder; a media view that is online and not local-only gets its url mapped on the
 * io thread by ImageRequest$2 and then ImageRequest$1; all else goes to loadWithLifecycle, which
 * sends animated GIFs through loadWithGlide with the plain Glide load as fallback. The media view
 * must be set before fetchInto, as it drives size, priority and progress.
 */
package flipboard.util;

import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.squareup.okhttp.HttpUrl;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;

import flipboard.gui.FLMediaView;
import flipboard.gui.MovieDrawable;
import flipboard.io.NetworkManager;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.ViewUtil;

import java.lang.ref.Reference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ImageRequest extends ImageRequestBuilder {
    Image image;
    String url;
    /**
     * Set by fetchInto when the media view's Image has no positive size; read by ImageRequest$3 to
     * fix the load at 1024x1024.
     */
    boolean sizeUnknown;

    /**
     * Each override calls the builder setter and returns this request, so a chain keeps changing
     * this request and not the builder it was copied from.
     */
    @Override
    public final ImageRequestBuilder setPlaceholderResId(int placeholderResId) {
        super.setPlaceholderResId(placeholderResId);
        return this;
    }

    @Override
    public final ImageRequestBuilder setPlaceholder(Drawable placeholder) {
        super.setPlaceholder(placeholder);
        return this;
    }

    @Override
    public final ImageRequestBuilder setPreferArgb8888() {
        super.setPreferArgb8888();
        return this;
    }

    @Override
    public final ImageRequestBuilder setLocalOnly() {
        super.setLocalOnly();
        return this;
    }

    @Override
    public final ImageRequestBuilder setSkipRxLifecycle() {
        super.setSkipRxLifecycle();
        return this;
    }

    @Override
    public final ImageRequestBuilder setCircleCrop() {
        super.setCircleCrop();
        return this;
    }

    @Override
    public final ImageRequestBuilder setFitCenter() {
        super.setFitCenter();
        return this;
    }

    @Override
    public final ImageRequestBuilder setCenterCrop() {
        super.setCenterCrop();
        return this;
    }

    @Override
    public final ImageRequestBuilder setAtMost() {
        super.setAtMost();
        return this;
    }

    @Override
    public final ImageRequestBuilder setCrossFadeDisabled() {
        super.setCrossFadeDisabled();
        return this;
    }

    ImageRequest(ImageRequestBuilder builder, Image image) {
        super(builder.context);
        this.image = image;
        copySettings(builder);
    }

    ImageRequest(ImageRequestBuilder builder, String url) {
        super(builder.context);
        this.url = url;
        copySettings(builder);
    }

    /**
     * Copies each setting once; later changes to the builder do not reach this request, though the
     * placeholder Drawable is the same object.
     */
    private void copySettings(ImageRequestBuilder source) {
        crossFade = source.crossFade;
        placeholder = source.placeholder;
        placeholderResId = source.placeholderResId;
        atMost = source.atMost;
        scaleType = source.scaleType;
        circleCrop = source.circleCrop;
        skipRxLifecycle = source.skipRxLifecycle;
        localOnly = source.localOnly;
        preferArgb8888 = source.preferArgb8888;
    }

    public final String getUrl() {
        return image != null ? image.getBestFitUrl(ViewUtil.getScreenWidth(), ViewUtil.getScreenHeight()) : url;
    }

    private String getLargestUrl() {
        return image != null ? image.getLargestAvailableUrl() : url;
    }

    public final ImageRequest noCrossFade() {
        super.setCrossFadeDisabled();
        return this;
    }

    public final ImageRequest placeholderResId(int placeholderResId) {
        super.setPlaceholderResId(placeholderResId);
        return this;
    }

    public final ImageRequest placeholder(Drawable placeholder) {
        super.setPlaceholder(placeholder);
        return this;
    }

    public final ImageRequest atMost() {
        super.setAtMost();
        return this;
    }

    public final ImageRequest centerCrop() {
        super.setCenterCrop();
        return this;
    }

    public final ImageRequest fitCenter() {
        super.setFitCenter();
        return this;
    }

    /**
     * Setting mediaView first enables the network path, size reporting, download progress and
     * on-screen priority.
     */
    public final void into(FLMediaView mediaView) {
        this.mediaView = mediaView;
        into(mediaView.getRegularImageView());
    }

    public final Observable<View> intoObservable(final FLMediaView mediaView) {
        this.mediaView = mediaView;
        return fetchInto(mediaView.getRegularImageView());
    }

    public final ImageRequest localOnly() {
        super.setLocalOnly();
        return this;
    }

    public final void into(ImageView view) {
        fetchInto(view).subscribe(new ImageLoadSubscriber());
    }

    private Observable<View> fetchInto(ImageView view) {
        if (image != null && mediaView != null) {
            mediaView.setOriginalSize(image.original_width, image.original_height);
            // E.g. an original size of 0x600 marks the size unknown.
            if (image.original_width <= 0 || image.original_height <= 0) {
                sizeUnknown = true;
            }
        }

        // TextUtils.isEmpty is true for null too; any earlier Glide load on the view is cleared so
        // it cannot land later, and the view is emitted at once.
        if (TextUtils.isEmpty(getUrl())) {
            Glide.clear(view);
            showPlaceholder(view);
            return Observable.just(view);
        } else if (mediaView != null && !localOnly && NetworkManager.instance.isConnected()) {
            return Observable.just(getUrl())
                    .subscribeOn(Schedulers.io())
                    .map(new ImageRequest$2(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new ImageRequest$1(this, view));
        } else {
            return loadWithLifecycle(view);
        }
    }

    final Observable<View> loadWithLifecycle(ImageView view) {
        // The GIF path needs animation enabled, lifecycle binding allowed and a GIF url; its
        // result is tied to the view's lifecycle.
        if (!ImageLoader.gifAnimationEnabled || skipRxLifecycle || !isGif()) {
            return loadUrl(view);
        } else {
            // loadUrl is called while this chain is built, so its fallback exists before any
            // error; in debug mode with no valid source it throws here.
            return loadWithGlide(view).compose(RxLifecycleAndroid.<View>bindView(view))
                    .onErrorResumeNext(loadUrl(view));
        }
    }

    /**
     * Unlike the placeholder step in loadWithGlide, the view is cleared to no image when neither
     * placeholder is set.
     */
    final void showPlaceholder(ImageView view) {
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        } else if (placeholderResId > 0) {
            view.setImageResource(placeholderResId);
        } else {
            view.setImageDrawable(null);
        }
    }

    private Observable<View> loadUrl(final ImageView view) {
        // Any non-null url is accepted, but an Image needs a valid url; with neither, debug builds
        // throw and others emit the error.
        if ((image != null && image.hasValidUrl()) || url != null) {
            return Observable.create(new ImageRequest$3(this, getUrl(), view));
        } else {
            RuntimeException exception = new RuntimeException("No valid image to load");
            if (!FlipboardManager.instance.debugMode) {
                return Observable.error(exception);
            } else {
                throw exception;
            }
        }
    }

    final Priority getPriority() {
        return this.mediaView != null ?
                mediaView.isOnScreen() ? Priority.HIGH : this.mediaView.isNearScreen ? Priority.NORMAL : Priority.LOW
                : Priority.NORMAL;
    }

    public final boolean isGif() {
        String largestUrl = getLargestUrl();
        // A still Image is never treated as a GIF; otherwise the url is parsed, and a url HttpUrl
        // cannot parse gives false.
        HttpUrl httpUrl = image == null || !image.isStill() ? HttpUrl.parse(largestUrl) : null;
        return httpUrl != null && httpUrl.pathSegments().get(httpUrl.pathSize() - 1).endsWith(".gif");
    }

    private Observable<View> loadWithGlide(final ImageView view) {
        Object oldTag = view.getTag();
        if (oldTag != null) {
            // Requests that are replaced are cancelled, if you call view.setTag(obj)
            // yourself then this method will crash when cancelling a previous request
            if (oldTag instanceof Request) {
                ((Request) oldTag).clear();
            } else {
                throw new IllegalArgumentException("You must not call setTag() on a view Glide is targeting");
            }
        }

        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        } else if (placeholderResId > 0) {
            view.setImageResource(placeholderResId);
        }
        // The new key marks this load as the view's current one; the progress updater and the
        // ImageRequest$6 filter get it, and progress stops once the view's tag changes.
        ImageLoadTag key = new ImageLoadTag();
        view.setTag(key);

        if (mediaView != null) {
            mediaView.setDownloadProgress(0f);
        }
        DownloadProgressUpdater progressListener = mediaView != null ? new DownloadProgressUpdater(mediaView, view, key) : null;
        final String largestUrl = getLargestUrl();
        MovieDrawable cachedDrawable = null;

        // The cache is shared, so it is read under its lock; a collected Movie counts as a miss
        // and is downloaded again.
        synchronized (ImageLoader.movieCache) {
            Reference<Movie> ref = ImageLoader.movieCache.get(largestUrl);
            if (ref != null) {
                Movie movie = ref.get();
                if (movie != null) {
                    cachedDrawable = new MovieDrawable(movie);
                }
            }
        }
        // A cached Movie is wrapped in a new MovieDrawable; otherwise ImageRequest$4 maps the
        // download on a computation thread, and results return to the main thread.
        Observable<MovieDrawable> observable = cachedDrawable != null
                ? Observable.just(cachedDrawable)
                : ImageDownloader.download(largestUrl, ImageLoader.getHttpClient())
                .observeOn(Schedulers.computation())
                .map(new ImageRequest$4(this, progressListener, largestUrl))
                .observeOn(AndroidSchedulers.mainThread());

        return observable
                .filter(new ImageRequest$6(this, key, view))
                .map(new ImageRequest$5(this, view));
    }

    public final Observable<Bitmap> getBitmap(final int width, final int height) {
        // Bad sizes throw at call time rather than through the Observable; e.g. 0x300 logs a
        // warning and throws.
        if (width <= 0 || height <= 0) {
            Log.main.warning("Width and height are %sx%s", width, height);
            throw new IllegalArgumentException("Width and height must be > 0");
        }
        if ((image != null && image.hasValidUrl()) || url != null) {
            return Observable.create(new ImageRequest$7(this, getUrl(), width, height)).subscribeOn(AndroidSchedulers.mainThread());
        } else {
            RuntimeException exception = new RuntimeException("No valid image to load");
            exception.printStackTrace();

            // Outside debug mode the failure is reported as a warning and emitted as an error; in
            // debug mode it is thrown.
            if (!FlipboardManager.instance.debugMode) {
                FlipboardUtil.reportError(exception, FlipboardUtil.ErrorSeverity.WARNING, null);
                return Observable.error(exception);
            } else {
                throw exception;
            }

        }
    }

    public final Observable<Pair<byte[], String>> getBytes() {
        // Without a valid source, callers get null outside debug mode rather than an error
        // Observable.
        if ((image != null && image.hasValidUrl()) || url != null) {
            return ImageDownloader.downloadBytes(getUrl(), ImageLoader.getHttpClient());
        } else {
            RuntimeException exception = new RuntimeException("No valid image to load");
            if (!FlipboardManager.instance.debugMode) {
                return null;
            } else {
                throw exception;
            }
        }
    }
}
