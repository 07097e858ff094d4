/*
 * Builds, when subscribed, a Glide bitmap load of one url with the request's priority, atMost,
 * scale, circle crop and decode format, and hands it, with the subscriber and the wanted width and
 * height, to an ImageRequest$7$1 target.
 */
package flipboard.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import rx.Observable;
import rx.Subscriber;

final class ImageRequest$7 implements Observable.OnSubscribe {
    final ImageRequest request;
    final int height;
    final String url;
    final int width;

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        BitmapRequestBuilder<String, Bitmap> bitmapRequest
                = Glide.with(request.context).load(url).asBitmap()
                .priority(request.getPriority());

        // Unlike the ImageView load in ImageRequest$3, atMost is applied here.
        if (request.atMost) {
            bitmapRequest = bitmapRequest.atMost();
        }

        // Scale types other than center crop and fit center add no transformation.
        if (request.scaleType != null) {
            if (request.scaleType == ImageView.ScaleType.CENTER_CROP) {
                bitmapRequest = bitmapRequest.centerCrop();
            } else if (request.scaleType == ImageView.ScaleType.FIT_CENTER) {
                bitmapRequest = bitmapRequest.fitCenter();
            }
        }

        if (request.circleCrop) {
            bitmapRequest = bitmapRequest.transform(new com.bumptech.glide.load.Transformation[]{new CircleCropTransformation(request.context)});
        }

        (request.preferArgb8888 ? bitmapRequest.format(DecodeFormat.PREFER_ARGB_8888) : bitmapRequest)
                .into(new ImageRequest$7$1(this, width, height, subscriber));
    }

    ImageRequest$7(ImageRequest request, String url, int width, int height) {
        this.request = request;
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
