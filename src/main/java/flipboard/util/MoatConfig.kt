package flipboard.util

import android.app.Activity
import android.view.View
import com.moat.analytics.mobile.a_2
import com.moat.analytics.mobile.b_2
import flipboard.model.Ad

private val campaignKey = "moatClientLevel1"
private val orderKey = "moatClientLevel1"
private val adKey = "moatClientLevel1"
private val partnerCode = "YOUR_MOAT_PARTNER_CODE"

fun getCampaignKey(): String {
    return campaignKey
}

fun getOrderKey(): String {
    return orderKey
}

fun getAdKey(): String {
    return adKey
}

fun createDisplayTracker(view: View): b_2 {
    // The view's context must be an Activity, or this cast throws ClassCastException.
    val tracker = a_2.a_(view.context as Activity).a(view, partnerCode)
    return tracker
}

/**
 * When false, no tracker is created or updated for this ad.
 */
fun isMoatEnabled(ad: Ad): Boolean {
    return ad.moat_enabled
}
