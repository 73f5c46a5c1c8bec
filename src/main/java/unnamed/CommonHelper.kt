// Pets folder and config reload, and once-a-day analytics events.
package unnamed

import android.content.Context
import app.core.PetUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CommonHelper {
    @JvmStatic
    fun getPetsDir(context: Context): File = PetUtils.getPetsDir(context)

    /** Drops the cached pet data so it is read again from the saved config. */
    @JvmStatic
    fun reloadPetsConfig() {
        PetUtils.reset()
    }

    @JvmStatic
    fun trackEvent(context: Context?, name: String) {
        EventLogger.logEvent(context, "active", name, "")
    }

    /** Logs the event at most once per day. */
    @JvmStatic
    fun trackDailyEvent(name: String) {
        val prefs = AppContextHolder.get().getSharedPreferences("DailyEvents", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        if (prefs.getString(name, "") != today) {
            prefs.edit().putString(name, today).apply()
            EventLogger.logEvent(null, "daily", name, "")
        }
    }
}
