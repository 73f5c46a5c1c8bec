// Data and settings written by the setup screen: cycle and period length, water defaults, periods, restore end.
package unnamed

import android.content.Context
import app.cache.PeriodCache
import app.core.DateUtils
import app.remoteconfig.SettingsUtils
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import org.json.JSONObject

object DataManager {
    @JvmField
    val database = DatabaseHelper()

    private fun prefs(context: Context) = SettingsUtils.getPreferences(context)

    @JvmStatic
    fun setCycleLength(days: Int, context: Context) {
        prefs(context).edit().putInt("cycle_length", days).apply()
    }

    @JvmStatic
    fun getCycleLength(default: Int, context: Context): Int = prefs(context).getInt("cycle_length", default)

    /** Bleeding days, stored less one; refresh also recomputes the cached predictions. */
    @JvmStatic
    fun setPeriodLength(days: Int, context: Context, refresh: Boolean) {
        prefs(context).edit().putInt("menses_length", days - 1).apply()
        if (refresh) {
            PeriodCache.getInstance().update(context, true)
        }
    }

    /** The period settings as stored lengths (menses_length is the bleeding days - 1); null before any is set. */
    @JvmStatic
    fun getPeriodSettings(context: Context): JSONObject? {
        val p = prefs(context)
        if (!p.contains("menses_length")) {
            SettingReader.current = null
            return null
        }
        val json = JSONObject()
            .put("menses_length", p.getInt("menses_length", 3))
            .put("period_length", p.getInt("cycle_length", 28))
        SettingReader.current = json
        return json
    }

    @JvmStatic
    fun setWaterUnit(context: Context, unit: Int, sync: Boolean) {
        prefs(context).edit().putInt("water_unit", unit).apply()
    }

    @JvmStatic
    fun setWaterTarget(context: Context, target: Int, sync: Boolean) {
        prefs(context).edit().putInt("water_target", target).apply()
    }

    @JvmStatic
    fun setCupSize(context: Context, size: Int, sync: Boolean) {
        prefs(context).edit().putInt("water_cup_size", size).apply()
    }

    /** State of the full-screen ad after the setup, -1 when none was set. */
    @JvmStatic
    fun getAdState(default: Int, context: Context): Int = prefs(context).getInt("splash_ad_state", default)

    @JvmStatic
    fun getPeriods(context: Context): ArrayList<PeriodCompat> = DateUtils.getPeriods(context)

    @JvmStatic
    fun isEnglish(context: Context): Boolean = DataRepository.isEnglish(context)

    /** After a restore: reload the restored periods and caches. */
    @JvmStatic
    fun finishRestore(context: Context) {
        DateUtils.reloadPeriods(context)
        PeriodCache.getInstance().update(context, true)
    }

    /** Saves the day's notes (a changed note is written, an unchanged one left as stored). */
    @JvmField
    val instance: DataManager = this

    fun saveNote(context: Context, db: DatabaseHelper, note: com.dralavia.periodcalendar.model_compat.NoteCompat, changed: Boolean): Boolean =
        DateUtils.calculator.updateNote(context, DateUtils.periodDao, note, changed)

    /** The user records (by id). */
    @JvmField
    val userRepository: Preferences = AppContext2.preferences

    /** Day arithmetic and date texts of the settings rows. */
    @JvmField
    val dateUtils = DateTexts()

    class DateTexts {
        fun formatDate(context: Context, time: Long, locale: java.util.Locale): String = CycleCalculator.formatDate(context, time, locale)
        fun today(): Long = CycleCalculator.getToday()
        fun daysBetween(from: Long, to: Long): Int = CycleCalculator.daysBetween(from, to)
    }

    /** Chinese: the settings page leaves out the personalize title and may offer the unlock card. */
    @JvmStatic
    fun isSpecialLocale(locale: java.util.Locale?): Boolean = locale?.language == "zh"
}
