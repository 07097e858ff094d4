package flipboard.util;

import android.content.Context;
import android.graphics.Movie;

import com.squareup.okhttp.OkHttpClient;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry point for image loads, and what they share: the GIF switch, the Movie cache and the
 * HTTP client.
 */
public final class ImageLoader {

    /**
     * GIFs are shown as animated movies while this is on; otherwise Glide shows them.
     */
    public static boolean gifAnimationEnabled = true;

    /**
     * Decoded movies by url. Also the lock for reading and writing it.
     */
    public static final Map<String, Reference<Movie>> movieCache = new HashMap<>();

    private static final OkHttpClient httpClient = new OkHttpClient();

    public static ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder(context);
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }
}
