package flipboard.util;

import android.widget.ImageView;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.DecodeFormat;

import rx.c_2;

/**
 * On subscribe, builds a bitmap load; ImageRequest$7$1 receives the result at width x height.
 */
final class ImageRequest$7 implements c_2 {
    final ImageRequest request;
    final int height;
    final String url;
    final int width;

    /**
     * ARGB_8888 is requested only when preferArgb8888 is set; otherwise the request keeps Glide's
     * default format.
     */
    @Override
    public final void call(Object o) {
        rx.n subscriber = (rx.n) o;
        d_2 drawableRequest = g_2.b(request.context).a(url);
        com.bumptech.glide.a_2 bitmapRequest
                = new com.bumptech.glide.b_2<>(drawableRequest, drawableRequest.a, drawableRequest.b, drawableRequest.c)
                .a(request.getPriority());

        // atMost is honoured here, unlike loads straight into a view.
        if (request.atMost) {
            bitmapRequest = bitmapRequest.a();
        }

        if (request.scaleType != null) {
            if (request.scaleType == ImageView.ScaleType.CENTER_CROP) {
                bitmapRequest = bitmapRequest.b();
            } else if (request.scaleType == ImageView.ScaleType.FIT_CENTER) {
                bitmapRequest = bitmapRequest.c();
            }
        }

        // Circle crop is added after any scale type.
        if (request.circleCrop) {
            bitmapRequest = bitmapRequest.a(new com.bumptech.glide.load.f[]{new CircleCropTransformation(request.context)});
        }

        (request.preferArgb8888 ? bitmapRequest.a(DecodeFormat.PREFER_ARGB_8888) : bitmapRequest)
                .a(new ImageRequest$7$1(this, width, height, subscriber));
    }

    ImageRequest$7(ImageRequest request, String url, int width, int height) {
        this.request = request;
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
