package flipboard.util;

import android.widget.ImageView;

import flipboard.gui.FLMediaView;

/**
 * Posted to the main thread with the latest download progress of a movie load.
 */
final class DownloadProgressUpdater implements Runnable {
    FLMediaView mediaView;
    ImageView imageView;
    ImageLoadTag tag;
    float progress;

    DownloadProgressUpdater(FLMediaView mediaView, ImageView imageView, ImageLoadTag tag) {
        this.mediaView = mediaView;
        this.imageView = imageView;
        this.tag = tag;
    }

    @Override
    public void run() {
        FLMediaView view = mediaView;
        if (view != null) {
            view.setDownloadProgress(progress);
        }
    }
}
