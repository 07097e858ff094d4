package flipboard.service;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import flipboard.util.ImageLoader;
import flipboard.util.Log;

/**
 * Reports what happens to ads.
 */
public final class FLAdManager {

    static final Log log = Log.getLog("ads");

    /**
     * Calls each of the ad's tracking urls for a metric, such as a comment on the ad item.
     */
    public static void trackImpression(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (final String url : urls) {
            ImageLoader.getHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    log.warning("metric %s not sent: %s", url, e);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    response.body().close();
                }
            });
        }
    }
}
