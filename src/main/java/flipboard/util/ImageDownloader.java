/*
 * Fetches a url over OkHttp on the io scheduler. download emits the live Response only for a 2xx
 * status. downloadBytes builds on it to read the whole body into memory together with its
 * Content-Type header.
 */
package flipboard.util;

import android.util.Pair;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Image downloads over OkHttp, on the io scheduler.
 */
final class ImageDownloader {

    /**
     * Emits the successful response; its body is left for the subscriber to read and close.
     */
    static Observable<Response> download(final String url, final OkHttpClient client) {
        // fromCallable puts off the blocking execute until someone subscribes, and subscribeOn
        // runs it on the io scheduler, so a caller on the main thread never blocks.
        return Observable.fromCallable(new Callable<Response>() {
            @Override
            public Response call() throws IOException {
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                // On a failed status the body is closed before throwing, because no subscriber
                // ever receives this Response to close it. A 404, for example, reaches onError as
                // "HTTP 404 for <url>".
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                return response;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the bytes and the content type.
     */
    static Observable<Pair<byte[], String>> downloadBytes(String url, OkHttpClient client) {
        return download(url, client).map(new Func1<Response, Pair<byte[], String>>() {
            @Override
            public Pair<byte[], String> call(Response response) {
                ResponseBody body = response.body();
                try {
                    // bytes() reads the body to its end. The header is null when the server sends
                    // none.
                    return new Pair<>(body.bytes(), response.header("Content-Type"));
                } catch (IOException e) {
                    // Func1 cannot throw a checked exception, so the IOException is wrapped and
                    // still ends the stream through onError.
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
