// Brings the day's reminder caches (periods, pills, water) up to date when the system backup wakes the app, as the widget refresh does.
package unnamed

import android.content.Context
import app.cache.PeriodCache
import app.cache.PillCache
import app.cache.WaterCache

object BackupReminderHelper {
    @JvmStatic
    val instance: BackupReminderHelper
        get() = this

    /** Nothing to set up before an update: the caches read their own settings. */
    fun prepare() {
    }

    /** Rebuilds each cache once a day (not forced), as the midnight and widget updates do. */
    @JvmStatic
    fun update(context: Context) {
        PeriodCache.getInstance().update(context, false)
        PillCache.getInstance().refresh(context, false)
        WaterCache.getInstance().update(context, false)
    }
}
