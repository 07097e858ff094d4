/*
 * Downloads an item's large picture on the io scheduler and writes it to a file in the app's
 * external pictures folder. The outcome is then shown as a toast on the main thread.
 */
package flipboard.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.rx.SimpleSubscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Saves an item's picture to the device's pictures.
 */
public final class ImageSaver {

    /**
     * Downloads the item's large picture into the app's pictures folder and tells the reader how it
     * went.
     */
    public static void saveImage(final Activity activity, final FeedItem item, Section section) {
        // The url and the folder are both read on the caller's thread, before the work moves to
        // io.
        final String url = item.image.largeURL;
        final File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws IOException {
                Response response = ImageLoader.getHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                // A non-2xx status becomes an IOException, which reaches onError and the not-saved
                // toast.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // mkdirs creates the folder and any missing parents. An existing folder is left as
                // it is.
                folder.mkdirs();
                // The file is named after the url's last path segment, so saving the same url
                // again writes over the earlier file. For example, .../photos/cat.jpg is saved as
                // cat.jpg.
                File file = new File(folder, Uri.parse(url).getLastPathSegment());
                OutputStream out = new FileOutputStream(file);
                try {
                    // The whole body is read into memory and written in one call. The finally
                    // closes the stream even when the write throws.
                    out.write(response.body().bytes());
                } finally {
                    out.close();
                }
                return file;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<File>() {
            @Override
            public void onNext(File file) {
                Toast.makeText(activity, R.string.image_saved, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                // The parent's handling of the error runs first, and then the reader is told the
                // save failed.
                super.onError(e);
                Toast.makeText(activity, R.string.image_not_saved, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
