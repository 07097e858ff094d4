package flipboard.util

import android.view.View
import com.moat.analytics.mobile.b_2
import flipboard.model.Ad

/**
 * Handles attaching a Moat tracker to an ad item
 */
object AdMoatTracker {

    @JvmStatic
    fun attachMoatTracker(view: View, moatTracker: b_2?, ad: Ad?, isAttachedToWindow: Boolean): b_2? {
        var resultantTracker: b_2?
        if (!isAttachedToWindow) {
            moatTracker?.a(mapOf())
            resultantTracker = null
        } else {
            var newMoatTracker: b_2? = null
            ad?.let {
                if (isMoatEnabled(it)) {
                    // Reuses the passed tracker when present, otherwise creates one from the view.
                    resultantTracker = moatTracker ?: createDisplayTracker(view)
                    newMoatTracker = resultantTracker as b_2?
                    newMoatTracker?.a(mapOf(getCampaignKey() to it.campaign_id.toString(), getOrderKey() to it.order_id.toString(), getAdKey() to it.ad_id.toString()))
                }
            }
            // A null ad or disabled Moat returns null, even if a tracker was passed in.
            resultantTracker = newMoatTracker
        }
        return resultantTracker
    }
}
