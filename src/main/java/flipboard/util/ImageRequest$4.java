/*
 * Decodes a successful GIF response into a Movie. The body's source is wrapped in ImageRequest$4$1
 * before buffering, the Movie is stored in ImageLoader.movieCache under url, and a MovieDrawable
 * wrapping it is returned.
 */
package flipboard.util;

import android.graphics.Movie;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import flipboard.gui.MovieDrawable;

import java.io.IOException;
import java.lang.ref.SoftReference;

import okio.BufferedSource;
import okio.Okio;

import rx.functions.Func1;

/**
 * Decodes a downloaded GIF into a Movie while ImageRequest$4$1 publishes the progress, and caches
 * the Movie under its url.
 */
final class ImageRequest$4 implements Func1<Response, MovieDrawable> {
    final ImageRequest request;
    final DownloadProgressUpdater progressUpdater;
    final String url;

    @Override
    public final MovieDrawable call(Response response) {
        ResponseBody body = response.body();
        try {
            // Every read of the body goes through ImageRequest$4$1 first, which holds both the raw
            // source and the body.
            BufferedSource source = Okio.buffer(new ImageRequest$4$1(this, body.source(), body));
            Movie movie = Movie.decodeStream(source.inputStream());
            // decodeStream returns null for data it cannot parse. The RuntimeException then ends
            // the stream with an error, and nothing is cached.
            if (movie == null) {
                throw new RuntimeException("Could not decode movie from " + url);
            }
            // The cache is a plain HashMap, so each access locks on it. The SoftReference lets the
            // Movie be reclaimed under memory pressure.
            synchronized (ImageLoader.movieCache) {
                ImageLoader.movieCache.put(url, new SoftReference<>(movie));
            }
            return new MovieDrawable(movie);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The body is closed on every path, success or failure. A failure to close is ignored,
            // since the result or error is already settled.
            try {
                body.close();
            } catch (IOException ignored) {
            }
        }
    }

    ImageRequest$4(ImageRequest request, DownloadProgressUpdater progressUpdater, String url) {
        this.request = request;
        this.progressUpdater = progressUpdater;
        this.url = url;
    }
}
