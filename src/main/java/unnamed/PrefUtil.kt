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

    /** Preference key of the fixed luteal phase length. */
    const val lutealKey = "luteal_length"

    @JvmField
    val calculator = LutealCalculator()

    /** Luteal average types: 0 the last month, 1 the last 3 months, 4 the fixed length. */
    @JvmStatic
    fun getLutealAverageType(context: Context): Int = SettingsUtils.getPreferences(context).getInt("luteal_average_type", AVERAGE_FIXED)

    @JvmStatic
    fun setLutealAverageType(context: Context, type: Int) =
        SettingsUtils.getPreferences(context).edit().putInt("luteal_average_type", type).apply()

    /** Stores a fixed luteal length; with [fixed] the average type becomes the fixed one. */
    @JvmStatic
    fun setLutealLength(length: Int, context: Context, fixed: Boolean) {
        val editor = SettingsUtils.getPreferences(context).edit().putInt(lutealKey, length)
        if (fixed) editor.putInt("luteal_average_type", AVERAGE_FIXED)
        editor.apply()
    }

    /**
     * Luteal phase length: the fixed one, or the mean number of days from the last positive
     * ovulation test of a cycle to the next period, over the cycles of the chosen span.
     */
    class LutealCalculator {
        fun readLength(context: Context, key: String): Int = getLutealLength(context, key)

        fun getLutealLength(context: Context, key: String): Int {
            val fixed = SettingsUtils.getPreferences(context).getInt(key, app.core.PeriodCalculator.LUTEAL_DAYS)
            val type = getLutealAverageType(context)
            if (type != 0 && type != 1) return fixed
            val months = if (type == 0) 1 else 3
            val from = System.currentTimeMillis() - months * 31L * 24 * 60 * 60 * 1000
            val periods = getPeriods(context)
            val calc = app.core.DateUtils.calculator
            val lengths = ArrayList<Int>()
            for (i in 1 until periods.size) {
                val start = periods[i].getMenses_start()
                val next = periods[i - 1].getMenses_start()
                if (start < from) break
                if (periods[i].isPregnancy()) continue
                val notes = calc.getNoteMap(context, app.core.DateUtils.periodDao, start, next)
                val lastPositive = notes.values.filter { it.getOvulationTest() > 0 }.maxOfOrNull { it.getDate() } ?: continue
                val days = calc.daysBetween(lastPositive, next)
                if (days in 1..30) lengths.add(days)
            }
            return if (lengths.isEmpty()) fixed else Math.round(lengths.sum() / lengths.size.toFloat())
        }
    }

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
