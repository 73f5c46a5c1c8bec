// Page views of the new-UI analysis pages: a page shown, and each time it comes back to the front.
package tracking

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.dralavia.periodcalendar.utils.AnalyticsTracker

object PageTracker {
    @JvmStatic
    fun track(activity: Activity) {
        AnalyticsTracker.trackPage(activity, activity.javaClass.simpleName)
    }

    @JvmStatic
    fun onLifecycleEvent(activity: Activity, owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) track(activity)
    }
}
