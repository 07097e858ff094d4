package flipboard.util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import rx.Subscriber;

/**
 * Glide listener that forwards the result of ImageRequest$3's load to the Rx subscriber.
 */
final class ImageRequest$3$1 implements RequestListener<String, GlideDrawable> {
    final Subscriber subscriber;
    final ImageRequest$3 parent;
    private boolean retried;

    @Override
    public final boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
        // A null exception is replaced so there is always an error to report. For an Image, one
        // retry goes to the largest url, or else the smallest, whichever differs from the failed
        // url. The retry reuses the same target and this listener and returns true; otherwise, or
        // when the retry fails too, the error is reported.
        if (e != null) {
            e.printStackTrace();
        } else {
            e = new IllegalArgumentException("Error loading url");
        }
        Log.main.info("Failed to load url: %s", url);
        if (parent.request.image != null && !retried) {
            String alternateUrl = null;
            if (!url.equals(parent.request.image.getLargestAvailableUrl())) {
                alternateUrl = parent.request.image.getLargestAvailableUrl();
            } else if (!url.equals(parent.request.image.getSmallestAvailableUrl())) {
                alternateUrl = parent.request.image.getSmallestAvailableUrl();
            }
            if (alternateUrl != null) {
                retried = true;
                Glide.with(parent.request.context)
                        .load(alternateUrl)
                        .listener(this)
                        .into(target);
                return true;
            }
        }
        // Without a retry, the error goes to the subscriber.
        subscriber.onError(e);

        return false;
    }

    @Override
    public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                         boolean isFromMemoryCache, boolean isFirstResource) {
        // Returns true, with the drawable set directly, only when a media view exists and is off
        // screen. The view is emitted and the stream completed in every case.
        boolean mediaViewOffScreen = parent.request.mediaView != null && !parent.request.mediaView.isOnScreen();
        if (mediaViewOffScreen) {
            parent.view.setImageDrawable(resource);
        }

        subscriber.onNext(parent.view);
        subscriber.onCompleted();

        return mediaViewOffScreen;
    }

    ImageRequest$3$1(ImageRequest$3 parent, Subscriber subscriber) {
        this.parent = parent;
        this.subscriber = subscriber;
    }
}
