// The app's ad managers; the full-screen native open ad shown after the splash.
package unnamed

import android.app.Activity
import android.content.Context
import admodel.AdError

object AdManagers {
    private val openNative = OpenNativeAdManager()

    @JvmStatic
    fun openNativeAd(): OpenNativeAdManager = openNative

    /** Holds the loaded open ad and its load state. */
    class OpenNativeAdManager {
        val intervalLimiter = IntervalLimiter()
        var lastLoadTime = 0L
        var isLoading = false
        var loadedAd: Any? = null
        var hasShown = false
        var hasFailed = false
        var hasClicked = false
        var lastError: AdError? = null
        var loader: NativeAdLoader? = null

        fun isAdReady(context: Context, checkExpiry: Boolean): Boolean = loadedAd != null && !hasShown

        fun destroyAd(context: Context, reset: Boolean) {
            loadedAd = null
            if (reset) {
                lastLoadTime = 0L
            }
        }

        /** Shows the loaded ad over the activity; without one nothing happens. */
        fun showAd(activity: Activity, callback: Runnable?) {
            if (!isAdReady(activity, true)) {
                callback?.run()
                return
            }
            hasShown = true
            intervalLimiter.markShown(android.os.SystemClock.elapsedRealtime())
            val prefs = LaunchPrefs.getPrefs(activity)
            prefs?.edit()?.putInt("open_ad_show_count", LaunchPrefs.getOpenAdShowCount(activity) + 1)?.apply()
            callback?.run()
        }
    }

    /** Keeps a minimum time between two shows of the ad. */
    class IntervalLimiter {
        private var lastShown = -1L

        fun canShow(intervalSeconds: Int, now: Long): Boolean =
            lastShown < 0 || now - lastShown >= intervalSeconds * 1000L

        fun markShown(now: Long) {
            lastShown = now
        }
    }
}
