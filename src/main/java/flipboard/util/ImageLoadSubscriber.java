package flipboard.util;

import android.view.View;

import rx.Subscriber;

/**
 * Ends ImageRequest.into(ImageView): the view already shows the result, and failures are logged.
 */
final class ImageLoadSubscriber extends Subscriber<View> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.main.warning("Image load failed: %s", e);
    }

    @Override
    public void onNext(View view) {
    }
}
