package flipboard.util;

import rx.functions.Func1;

/**
 * The io step of a media-view load: hands the url on, off the main thread, to ImageRequest$1.
 */
final class ImageRequest$2 implements Func1<String, String> {
    final ImageRequest request;

    @Override
    public final String call(String url) {
        return url;
    }

    ImageRequest$2(ImageRequest request) {
        this.request = request;
    }
}
