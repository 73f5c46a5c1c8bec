// Events of the new-UI analysis pages, sent to the app's analytics with the report source as a tag.
package tracking

import android.content.Context
import com.dralavia.periodcalendar.utils.AnalyticsTracker

object EventLogger {
    private var prepared = false

    /** Readies the logger before a page's first events. */
    @JvmStatic
    fun prepare() {
        prepared = true
    }

    @JvmStatic
    fun log(context: Context, category: String, action: String, label: String) {
        AnalyticsTracker.trackEvent(context, category, action, if (label.isEmpty()) ReportSource.source else label)
    }
}
