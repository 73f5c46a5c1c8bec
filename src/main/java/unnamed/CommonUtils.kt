// Small shared utilities: parsing, renaming databases and preference files, usage-day counters.
package unnamed

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit

object CommonUtils {

    /** A one-time core event (first log...): logged only the first time for this install. */
    @JvmStatic
    fun logFirstEvent(context: Context, name: String, category: String) {
        val prefs = UserPrefs.prefs(context)
        if (prefs.getBoolean("first_event_" + name, false)) return
        prefs.edit().putBoolean("first_event_" + name, true).apply()
        EventLogger.logEvent(context, category, name, "")
    }

    @JvmStatic
    fun weeksText(weeks: Int, context: Context): String = "$weeks " +
        context.resources.getQuantityString(com.dralavia.periodcalendar.R.plurals.calendar_weeks, weeks)

    @JvmStatic
    fun daysText(days: Int, context: Context): String =
        context.resources.getQuantityString(com.dralavia.periodcalendar.R.plurals.calendar_days, days)

    /** Until the main page has been reached once. */
    @JvmStatic
    fun isFirstLaunch(context: Context): Boolean = UserPrefs.prefs(context).getBoolean("first_launch_pending", true)

    @JvmStatic
    fun setFirstLaunch(context: Context, first: Boolean) {
        UserPrefs.prefs(context).edit().putBoolean("first_launch_pending", first).apply()
    }

    @JvmStatic
    fun setRestoreCompleted(context: Context, done: Boolean) {
        UserPrefs.prefs(context).edit().putBoolean("restore_completed", done).apply()
    }

    /** Read by AppStatus.isBlocked while a restore runs. */
    @JvmStatic
    fun setRestoreRunning(context: Context, running: Boolean) {
        UserPrefs.prefs(context).edit().putBoolean("restore_running", running).apply()
    }

    @JvmStatic
    fun setRestoreHandled(context: Context, handled: Boolean) {
        UserPrefs.prefs(context).edit().putBoolean("restore_handled", handled).apply()
    }

    /** Runs a task in the scope on the given dispatcher. */
    @JvmStatic
    fun launch(scope: kotlinx.coroutines.CoroutineScope, context: kotlin.coroutines.CoroutineContext?, start: Any?, task: Runnable, mask: Int) =
        AppUtils.launch(scope, context, start, task, mask)

    @JvmStatic
    fun parseIntOrDefault(default: Int, value: String?): Int = value?.trim()?.toIntOrNull() ?: default

    /** Renames a database file (with its journal) if the old one exists and the new one does not. */
    @JvmStatic
    fun renameDatabase(context: Context, from: String, to: String) {
        val source = context.getDatabasePath(from)
        val target = context.getDatabasePath(to)
        if (source.exists() && !target.exists()) {
            source.renameTo(target)
            val journal = File(source.path + "-journal")
            if (journal.exists()) {
                journal.renameTo(File(target.path + "-journal"))
            }
        }
    }

    /** Moves every entry of one preference file into another and clears the old one. */
    @JvmStatic
    fun renamePrefs(context: Context, from: String, to: String) {
        val source = context.getSharedPreferences(from, Context.MODE_PRIVATE)
        if (source.all.isEmpty()) return
        copyPrefs(context, from, to)
        source.edit().clear().apply()
    }

    @JvmStatic
    fun copyPrefs(context: Context, from: String, to: String) {
        val source = context.getSharedPreferences(from, Context.MODE_PRIVATE)
        val editor = context.getSharedPreferences(to, Context.MODE_PRIVATE).edit()
        for ((key, value) in source.all) {
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is String -> editor.putString(key, value)
                is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
            }
        }
        editor.apply()
    }

    /** True the first time the app is opened from a deep link. */
    @JvmStatic
    fun isFirstDeepLinkOpen(context: Context): Boolean {
        val prefs = UserPrefs.prefs(context)
        val first = !prefs.getBoolean("deep_link_opened", false)
        if (first) {
            prefs.edit().putBoolean("deep_link_opened", true).apply()
        }
        return first
    }

    @JvmStatic
    fun getAdRegionCode(context: Context): String = CoreUtils.getCountryCode(context).lowercase()

    @JvmStatic
    fun shouldTrackCoreEvents(context: Context): Boolean = getLifetimeDays(context) <= 30

    private fun firstOpenTime(context: Context): Long {
        val prefs = UserPrefs.prefs(context)
        var time = prefs.getLong("first_open_time", 0L)
        if (time == 0L) {
            time = System.currentTimeMillis()
            prefs.edit().putLong("first_open_time", time).apply()
        }
        return time
    }

    /** Days since the first start, counted from 0. */
    @JvmStatic
    fun getLifetimeDays(context: Context): Int =
        TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - firstOpenTime(context)).toInt()

    /** Index of the current active day from 0; each calendar day with a start counts once. */
    @JvmStatic
    fun getActiveDayIndex(context: Context): Int? {
        val prefs = UserPrefs.prefs(context)
        val today = DateHelper.today()
        var count = prefs.getInt("active_day_count", 0)
        if (prefs.getLong("active_day_last", -1L) != today) {
            count++
            prefs.edit().putInt("active_day_count", count).putLong("active_day_last", today).apply()
        }
        return count - 1
    }

    /** The same as PluralText.logEvent (the injection setting screen's name). */
    @JvmStatic
    fun logCoreEvent(context: Context, event: String, category: String) = PluralText.logEvent(context, event, category)

    /** The locale of a language index of the settings. */
    @JvmStatic
    fun getLocale(languageIndex: Int): java.util.Locale = PluralText.toLocale(languageIndex)

    /** The unit word after a count of days. */
    @JvmStatic
    fun getDayUnitText(count: Int, context: Context): String = PluralText.getDayUnitName(count, context)

    /** The unit word after a count of weeks. */
    @JvmStatic
    fun getWeekUnitText(count: Int, context: Context): String = PluralText.getWeekUnitName(count, context)

    @JvmStatic
    fun logEvent(context: Context, category: String, action: String) = EventLogger.logEvent(context, category, action, "")
}
