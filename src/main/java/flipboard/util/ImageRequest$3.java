/*
 * Turns a prepared ImageRequest into a Glide drawable load of one url into one ImageView, started
 * when the Observable is subscribed. The request's placeholder, animation, size, scale, crop and
 * priority settings are applied in turn. The ImageRequest$3$1 listener then emits the view and
 * completes on success, or may retry once with another url of the Image before sending the error.
 */
package flipboard.util;

import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import flipboard.service.FlipboardManager;

import rx.Observable;
import rx.Subscriber;

final class ImageRequest$3 implements Observable.OnSubscribe {
    final ImageView view;
    final String url;
    final ImageRequest request;

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        DrawableRequestBuilder<String> glideRequest
                = Glide.with(request.context).load(url)
                .listener(new ImageRequest$3$1(this, subscriber));

        // A placeholder Drawable wins over a resource id, and an id of 0 or less means no
        // placeholder.
        if (request.placeholder != null) {
            glideRequest = glideRequest.placeholder(request.placeholder);
        } else if (request.placeholderResId > 0) {
            glideRequest = glideRequest.placeholder(request.placeholderResId);
        }

        // Cross-fade is used only above API 17 (JELLY_BEAN_MR1); otherwise, or when disabled, the
        // image appears without animation.
        if (request.crossFade && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            glideRequest = glideRequest.crossFade();
        } else {
            glideRequest = glideRequest.dontAnimate();
        }

        // Set by fetchInto when the Image reports a width or height of 0 or less, so the load is
        // sized to 1024 by 1024 instead of the view.
        if (request.sizeUnknown) {
            glideRequest = glideRequest.override(1024, 1024);
        }

        if (request.scaleType != null) {
            if (request.scaleType == ImageView.ScaleType.CENTER_CROP) {
                glideRequest = glideRequest.centerCrop();
            } else if (request.scaleType == ImageView.ScaleType.FIT_CENTER) {
                glideRequest = glideRequest.fitCenter();
            }
        }

        if (request.circleCrop) {
            glideRequest = glideRequest.bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleCropTransformation(request.context)});
        }

        if (request.atMost && FlipboardManager.instance.debugMode) {
            new RuntimeException("AtMost is not supported for loading directly into views. See int(int, int)")
                    .printStackTrace();
        }

        glideRequest.priority(request.getPriority())
                .into(view);
    }

    ImageRequest$3(ImageRequest request, String url, ImageView view) {
        this.request = request;
        this.url = url;
        this.view = view;
    }
}
