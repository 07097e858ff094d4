package flipboard.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import flipboard.model.FeedItem;
import flipboard.toolbox.IntentUtil;

public final class VideoUtil {

    /**
     * Plays the item's video in a video player app, or shows its web page when no app plays it or
     * the item has only a web page (a site url).
     */
    public static void playVideo(Activity activity, FeedItem item, String sectionId, boolean fromSection) {
        String videoUrl = item.videoURL != null ? item.videoURL : item.sourceURL;
        Intent intent = videoUrl != null ? new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(videoUrl), "video/*") : null;
        if (intent != null && IntentUtil.canResolve(activity, intent)) {
            activity.startActivity(intent);
        } else {
            FlipboardUtil.openWebPage(activity, item.videoSiteURL != null ? item.videoSiteURL : item.sourceURL, sectionId);
        }
    }
}
