package flipboard.util;

import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.g_2;

import flipboard.service.FlipboardManager;

import rx.c_2;

/**
 * On subscribe, starts the Glide load into the view. ImageRequest$3$1 reports the outcome to the
 * subscriber.
 */
final class ImageRequest$3 implements c_2 {
    final ImageView view;
    final String url;
    final ImageRequest request;

    @Override
    public final void call(Object o) {
        rx.n subscriber = (rx.n) o;
        com.bumptech.glide.c_2 glideRequest
                = g_2.b(request.context).a(url)
                .b(new ImageRequest$3$1(this, subscriber));

        if (request.placeholder != null) {
            glideRequest = glideRequest.b(request.placeholder);
        } else if (request.placeholderResId > 0) {
            glideRequest = glideRequest.b(request.placeholderResId);
        }

        // Cross-fade is requested only when enabled and SDK_INT is above 17, that is 18 or later.
        if (request.crossFade && Build.VERSION.SDK_INT > 17) {
            glideRequest = glideRequest.c();
        } else {
            glideRequest = glideRequest.h();
        }

        // The fixed 1024x1024 bound applies only when the original dimensions were missing.
        if (request.sizeUnknown) {
            glideRequest = glideRequest.b(1024, 1024);
        }

        // Scale types other than center crop and fit center add nothing.
        if (request.scaleType != null) {
            if (request.scaleType == ImageView.ScaleType.CENTER_CROP) {
                glideRequest = glideRequest.a();
            } else if (request.scaleType == ImageView.ScaleType.FIT_CENTER) {
                glideRequest = glideRequest.b();
            }
        }

        if (request.circleCrop) {
            glideRequest = glideRequest.a(new com.bumptech.glide.load.f[]{new CircleCropTransformation(request.context)});
        }

        // atMost is not applied here. Debug builds only print a stack trace, and the load still
        // proceeds.
        if (request.atMost && FlipboardManager.instance.debugMode) {
            new RuntimeException("AtMost is not supported for loading directly into views. See int(int, int)")
                    .printStackTrace();
        }

        glideRequest.a(request.getPriority())
                .a(view);
    }

    ImageRequest$3(ImageRequest request, String url, ImageView view) {
        this.request = request;
        this.url = url;
        this.view = view;
    }
}
