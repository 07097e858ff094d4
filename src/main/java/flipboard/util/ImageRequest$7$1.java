/*
 * Bridges a Glide target to an Rx subscriber: a ready bitmap is emitted and then completed, and a
 * failed load becomes onError.
 */
package flipboard.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import rx.Subscriber;

/**
 * Receives ImageRequest$7's bitmap at width x height and hands it to the subscriber.
 */
final class ImageRequest$7$1 extends SimpleTarget<Bitmap> {
    final ImageRequest$7 parent;
    final Subscriber subscriber;

    @Override
    public final void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        subscriber.onNext(bitmap);
        subscriber.onCompleted();
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Glide may report a failure with a null exception. In that case a RuntimeException naming
        // parent.url is passed instead, so onError always gets a Throwable.
        subscriber.onError(e != null ? e : new RuntimeException("Error loading " + parent.url));
    }

    ImageRequest$7$1(ImageRequest$7 parent, int width, int height, Subscriber subscriber) {
        // width and height go to SimpleTarget as the size Glide loads the bitmap at.
        super(width, height);
        this.parent = parent;
        this.subscriber = subscriber;
    }
}
