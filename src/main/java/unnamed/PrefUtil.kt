// Setting-screen helpers kept in the "PC" preferences.
package unnamed

import android.content.Context
import app.remoteconfig.SettingsUtils
import analytics.EventTracker

object PrefUtil {

    /** Average types of the cycle prediction: 0 last month, 1 smart, 2 last 6 months, 3 last 3 months, 4 the fixed length. */
    const val AVERAGE_FIXED = 4

    @JvmStatic
    fun isRtlLocale(locale: java.util.Locale): Boolean = app.core.DateUtils.isRtlLayout(locale)

    @JvmStatic
    fun getAverageType(context: Context): Int = SettingsUtils.getPreferences(context).getInt("average_type", 1)

    @JvmStatic
    fun setAverageType(type: Int, context: Context) =
        SettingsUtils.getPreferences(context).edit().putInt("average_type", type).apply()

    @JvmStatic
    fun getCycleLength(defaultLength: Int, context: Context): Int = app.core.DateUtils.getCycleLength(context, defaultLength)

    @JvmStatic
    fun setCycleLength(days: Int, context: Context) = app.core.DateUtils.setCycleLength(context, days)

    /** A typed cycle length replaces the average: the type becomes the fixed one. */
    @JvmStatic
    fun prepareCycleLength(context: Context) = setAverageType(AVERAGE_FIXED, context)

    /** When the current cycle setting took effect; 0 when it applies to the whole history. */
    @JvmStatic
    fun getStartTime(context: Context): Long = SettingsUtils.getPreferences(context).getLong("cycle_start_time", 0L)

    @JvmStatic
    fun setStartTime(time: Long, context: Context) =
        SettingsUtils.getPreferences(context).edit().putLong("cycle_start_time", time).apply()

    /** The user's periods, newest first. */
    @JvmStatic
    fun getPeriods(context: Context): java.util.ArrayList<com.dralavia.periodcalendar.model_compat.PeriodCompat> =
        app.core.DateUtils.getPeriods(context)

    /** Logs an event once per install; returns true once it has been logged. */
    @JvmStatic
    fun logEvent(context: Context, name: String): Boolean {
        val prefs = SettingsUtils.getPreferences(context)
        val key = "logged_$name"
        if (!prefs.getBoolean(key, false)) {
            EventTracker.logEvent(context, "setting", name)
            prefs.edit().putBoolean(key, true).apply()
        }
        return true
    }
}
