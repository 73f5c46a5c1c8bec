// Outcome of the open-ad load on the splash: a loaded ad starts the ad flow; a failure leaves the timed entry to go on.
package unnamed

import com.dralavia.periodcalendar.AdActivity

class OpenAdCallback(val activity: AdActivity, val source: Int) {
    fun onLoaded() {
        if (activity.windowFocused && !activity.enteringApp) {
            activity.startWithAdFlow()
        }
    }

    fun onFailed() {
        AppLog.event("OpenFullNativeCard failed")
    }
}
