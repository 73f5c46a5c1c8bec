// Rate answer from the default start-up branch: clears the shared dialog flag.
package unnamed

import android.app.Activity

class RateDialogCallback(val activity: Activity, val source: Int) : (Int) -> Unit {
    override fun invoke(rating: Int) {
        AppSession.getInstance().setDialogShowing(false)
        EventLogger.logEvent(activity, "rate", "stars", rating.toString())
    }
}
