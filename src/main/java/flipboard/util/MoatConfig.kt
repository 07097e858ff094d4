/*
 * Keeps the Moat client-level key names and partner code private behind getters, and supplies the
 * native display tracker factory and the per-ad enable check.
 */
package flipboard.util

import android.app.Activity
import android.view.View
import com.moat.analytics.mobile.MoatFactory
import com.moat.analytics.mobile.NativeDisplayTracker
import flipboard.model.Ad

private val campaignKey = "moatClientLevel1"
private val orderKey = "moatClientLevel2"
private val adKey = "moatClientLevel3"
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

fun createDisplayTracker(view: View): NativeDisplayTracker {
    // The cast throws ClassCastException when the view's context is not an Activity, such as a
    // ContextWrapper.
    return MoatFactory.create(view.context as Activity).createNativeDisplayTracker(view, partnerCode)
}

fun isMoatEnabled(ad: Ad): Boolean {
    return ad.moat_enabled
}
