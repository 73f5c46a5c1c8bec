// Day of the latest use of the app ("last_active_day"): a start or a change of date or time zone stamps the current day.
package ol

import android.content.Context
import app.core.DateUtils

object AppLaunchTracker {
    fun update(context: Context) {
        DateUtils.getPrefs(context).edit().putLong("last_active_day", DateUtils.calculator.getTodayStart()).apply()
    }
}
