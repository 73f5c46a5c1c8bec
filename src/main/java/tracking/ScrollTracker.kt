// Counts the first drag of a page's list as a scroll event of the page.
package tracking

import android.app.Activity
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import com.dralavia.periodcalendar.utils.AnalyticsTracker
import java.util.Collections
import java.util.WeakHashMap

object ScrollTracker {
    private val scrolledPages: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun onInteraction(activity: Activity, interaction: Interaction) {
        if (interaction is DragInteraction.Start && scrolledPages.add(activity)) {
            AnalyticsTracker.trackEvent(activity, "scroll", activity.javaClass.simpleName, ReportSource.source)
        }
    }
}
