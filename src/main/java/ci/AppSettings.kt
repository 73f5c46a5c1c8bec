// Settings of the cycle prediction page: the fixed cycle length, its average type, the snapshot time of the period switch and the length rules of the latest period.
package ci

import android.app.Activity
import android.content.Context
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import unnamed.CycleCalculator
import unnamed.PrefUtil

object AppSettings {

    /** The user and partner tables (the first-run guide checks for a partner). */
    @JvmField
    val databaseUtils = settings.AppSettings.databaseUtils

    /** Key of the fixed period (bleeding) length the length rules read. */
    @JvmField
    val periodConfig = "menses_length"

    @JvmStatic
    fun getPeriods(context: Context): java.util.ArrayList<PeriodCompat> = PrefUtil.getPeriods(context)

    @JvmStatic
    fun isRtl(activity: Activity): Boolean = PrefUtil.isRtlLocale(activity.resources.configuration.locale)

    @JvmStatic
    fun isRtl(context: Context): Boolean = PrefUtil.isRtlLocale(context.resources.configuration.locale)

    @JvmStatic
    fun getCycleLength(defaultLength: Int, context: Context): Int = PrefUtil.getCycleLength(defaultLength, context)

    @JvmStatic
    fun setCycleLength(days: Int, context: Context) = PrefUtil.setCycleLength(days, context)

    /** The cycle's average type (4 the fixed length). */
    @JvmStatic
    fun getCycleType(context: Context): Int = PrefUtil.getAverageType(context)

    @JvmStatic
    fun setCycleType(type: Int, context: Context) = PrefUtil.setAverageType(type, context)

    /** When the period switch was last set (cleared to 0 by a toggle, written back on leaving). */
    @JvmStatic
    fun getUserId(context: Context): Long = PrefUtil.getStartTime(context)

    @JvmStatic
    fun setUserId(context: Context, time: Long) = PrefUtil.setStartTime(time, context)

    /** A fixed cycle length is about to be stored. */
    @JvmStatic
    fun markSettingsChanged(context: Context) = PrefUtil.prepareCycleLength(context)

    object SettingsStore {
        /** The cycle length predicted for the period (fixed, or the average of its type). */
        @JvmStatic
        fun calcPeriodLength(context: Context, period: PeriodCompat): Int = CycleCalculator.calculatePeriodLength(context, period)

        /** The usual period length as stored (bleeding days - 1). */
        @JvmStatic
        fun periodDuration(context: Context, key: String): Int = app.core.DateUtils.getPeriodLength(context)
    }
}
