package flipboard.util;

import android.view.View;
import android.widget.ImageView;

import rx.Observable;
import rx.functions.Func1;

/**
 * Back on the main thread after ImageRequest$2, starts the load into the view.
 */
final class ImageRequest$1 implements Func1<String, Observable<View>> {
    final ImageRequest request;
    final ImageView view;

    @Override
    public final Observable<View> call(String url) {
        return request.loadWithLifecycle(view);
    }

    ImageRequest$1(ImageRequest request, ImageView view) {
        this.request = request;
        this.view = view;
    }
}
