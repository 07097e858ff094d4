/*
 * Runs on the main thread after the ad manager reports a received ad, and decides how that ad
 * enters the section. A debug preference can swap a native ad for a sample promoted video. A
 * native ad is skipped when the user has hidden its item; otherwise it is shown as a promoted
 * video ad or inserted as an ad page. Other ads are logged with their min_pages_before_shown
 * offset, and the fragment's own fullPageAd field is then handed to insertAd.
 */
package flipboard.gui.section;

import flipboard.model.Ad;
import flipboard.model.Ad.MetricValues;
import flipboard.model.Ad.VideoInfo;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;

final class AdReceivedTask implements Runnable {
    final AdListener listener;
    final Ad fullPageAd;

    AdReceivedTask(final AdListener listener, final Ad fullPageAd) {
        this.listener = listener;
        this.fullPageAd = fullPageAd;
    }

    @Override
    public final void run() {
        if (this.fullPageAd.isNative()) {
            // Debug preference: swap the native ad for a sample promoted video ad
            if (this.fullPageAd.item != null && !this.fullPageAd.item.isPromotedVideo()
                    && FlipboardManager.instance.sharedPreferences.getBoolean("pref_key_replace_native_ads_with_video", false)) {
                // The swap only happens for a present item that is not already a promoted video,
                // and the whole item is rebuilt, so no field of the native item remains.
                this.fullPageAd.item = new FeedItem();
                this.fullPageAd.item.type = "promotedVideo";
                this.fullPageAd.item.title = "Sample Campaign: She's not there";
                this.fullPageAd.item.description = "The portrait of a woman with a unique and carefree style.";
                this.fullPageAd.item.backgroundColor = "0";
                this.fullPageAd.item.textColor = "ffffffff";
                this.fullPageAd.item.sourceURL = "http://www.google.com";
                this.fullPageAd.item.clickValue = "fake-value";
                this.fullPageAd.item.clickTrackingUrls = new ArrayList<String>();
                this.fullPageAd.item.impressionValue = "another-fake-value";
                this.fullPageAd.item.impressionTrackingUrls = new ArrayList<String>();
                this.fullPageAd.item.posterImage = new Image();
                this.fullPageAd.item.posterImage.mediumURL = "http://i.imgur.com/Miey1KI.png";
                this.fullPageAd.item.posterImage.videoURL = "https://media.example/uploads/preview_video.mp4";
                this.fullPageAd.item.videoInfo = new VideoInfo();
                this.fullPageAd.item.videoInfo.url = "https://cdn.adserver.example/flare/sample_video.mp4";
                this.fullPageAd.item.videoInfo.metric_values = new MetricValues();
                this.fullPageAd.item.videoInfo.clickValue = "fake-video-value";
                this.fullPageAd.item.videoInfo.clickTrackingUrls = new ArrayList<String>();
            }
            // Items the user has hidden are dropped here, before any page or video is created.
            if (!FlipboardManager.instance.user.isHidden(this.fullPageAd.item, null)) {
                // Promoted video items, whether real or the sample, take the video ad path; every
                // other item, including a null one, goes to insertAd as an ad page.
                if (this.fullPageAd.item != null && this.fullPageAd.item.isPromotedVideo()) {
                    SectionFragment.showPromotedVideoAd(this.listener.fragment, this.fullPageAd);
                }
                else {
                    this.listener.fragment.insertAd(this.fullPageAd);
                }
            }
        }
        else {
            FLAdManager.log.debug("full page ad received with offset %s", this.fullPageAd.min_pages_before_shown);
            this.listener.fragment.insertAd(this.listener.fragment.fullPageAd);
        }
    }
}
