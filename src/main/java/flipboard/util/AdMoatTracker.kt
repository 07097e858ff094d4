/*
 * Decides whether an ad view keeps a Moat display tracker: a detached view sends one empty-map
 * track call and loses its tracker, while an attached view with a Moat-enabled ad reuses or
 * creates one and tracks its campaign, order and ad ids.
 */
package flipboard.util

import android.view.View
import com.moat.analytics.mobile.NativeDisplayTracker
import flipboard.model.Ad

/**
 * Handles attaching a Moat tracker to an ad item
 */
object AdMoatTracker {

    @JvmStatic
    fun attachMoatTracker(view: View, moatTracker: NativeDisplayTracker?, ad: Ad?, isAttachedToWindow: Boolean): NativeDisplayTracker? {
        var resultantTracker: NativeDisplayTracker?
        if (!isAttachedToWindow) {
            // Detached case: any existing tracker gets an empty map, and the caller receives null
            // in its place.
            moatTracker?.track(mapOf())
            resultantTracker = null
        } else {
            var newMoatTracker: NativeDisplayTracker? = null
            ad?.let {
                if (isMoatEnabled(it)) {
                    // Reuses the passed tracker, so an attached view is not given a second one; a
                    // new tracker is created only when none was passed.
                    newMoatTracker = moatTracker ?: createDisplayTracker(view)
                    newMoatTracker?.track(mapOf(getCampaignKey() to it.campaign_id.toString(), getOrderKey() to it.order_id.toString(), getAdKey() to it.ad_id.toString()))
                }
            }
            // Null when the ad is null or Moat is disabled for it, even if a tracker was passed
            // in.
            resultantTracker = newMoatTracker
        }
        return resultantTracker
    }
}
