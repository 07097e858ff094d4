/*
 * Reads a color resource through the Resources.getColor overload chosen by the running API level.
 */
package unnamed

import android.content.res.Resources
import android.os.Build

object ColorCompat {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getColor(resources: Resources, colorId: Int): Int {
        // API 23 (M) itself still takes the one-argument path; only newer levels call the overload
        // with a null theme.
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            resources.getColor(colorId)
        } else {
            resources.getColor(colorId, null)
        }
    }
}
