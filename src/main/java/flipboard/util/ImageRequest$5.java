package flipboard.util;

import android.view.View;
import android.widget.ImageView;

import flipboard.gui.MovieDrawable;

import rx.functions.Func1;

/**
 * Shows the movie in the view; emits the view as loads through Glide do.
 */
final class ImageRequest$5 implements Func1<MovieDrawable, View> {
    final ImageRequest request;
    final ImageView view;

    @Override
    public final View call(MovieDrawable drawable) {
        if (request.mediaView != null) {
            request.mediaView.setDownloadProgress(1f);
        }
        view.setImageDrawable(drawable);
        return view;
    }

    ImageRequest$5(ImageRequest request, ImageView view) {
        this.request = request;
        this.view = view;
    }
}
