package flipboard.util;

import android.widget.ImageView;

import flipboard.gui.MovieDrawable;

import rx.functions.Func1;

/**
 * Lets a movie through only while the view still carries this load's tag and the tag is not
 * cancelled, so stale loads are dropped.
 */
final class ImageRequest$6 implements Func1<MovieDrawable, Boolean> {
    final ImageRequest request;
    final ImageLoadTag key;
    final ImageView view;

    @Override
    public final Boolean call(MovieDrawable drawable) {
        return view.getTag() == key && !key.isCancelled();
    }

    ImageRequest$6(ImageRequest request, ImageLoadTag key, ImageView view) {
        this.request = request;
        this.key = key;
        this.view = view;
    }
}
