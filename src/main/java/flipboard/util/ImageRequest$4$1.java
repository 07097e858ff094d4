/*
 * Wraps a response body's source so that each read adds to a running byte count and, when the
 * length is known, posts the fraction done to the main thread through the shared progress updater.
 */
package flipboard.util;

import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import flipboard.service.FlipboardManager;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

final class ImageRequest$4$1 extends ForwardingSource {
    final ResponseBody body;
    public long totalBytes;
    final ImageRequest$4 parent;

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // At end of stream read returns -1, which adds nothing; e.g. 50000 bytes read of a 200000
        // byte body gives progress 0.25.
        totalBytes += (bytesRead != -1L ? bytesRead : 0);
        // Progress is known only when the server sends the length.
        if (parent.progressUpdater != null && body.contentLength() > 0) {
            DownloadProgressUpdater progressListener = parent.progressUpdater;
            float progress = (float) totalBytes / body.contentLength();

            if (progressListener.mediaView != null) {
                // Updates go out only while the image view still carries this download's tag and
                // it is not cancelled; otherwise the updater drops its view and tag references so
                // later reads post nothing.
                if (progressListener.imageView.getTag() == progressListener.tag && !progressListener.tag.isCancelled()) {
                    progressListener.progress = progress;
                    FlipboardManager.instance.postOnMainThread(progressListener);
                } else {
                    progressListener.mediaView = null;
                    progressListener.imageView = null;
                    progressListener.tag = null;
                }
            }
        }
        return bytesRead;
    }

    ImageRequest$4$1(ImageRequest$4 parent, Source source, ResponseBody body) {
        super(source);
        this.parent = parent;
        this.body = body;
    }
}
