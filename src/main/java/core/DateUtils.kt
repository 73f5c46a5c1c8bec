// Day arithmetic and the cycle figures for the settings list, from app.core's shared calculator.
package core

import android.content.Context
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import java.util.Locale

object DateUtils {
    private val calc get() = app.core.DateUtils.calculator
    @JvmStatic fun today(): Long = calc.getToday()
    @JvmStatic fun daysBetween(from: Long, to: Long): Int = calc.daysBetween(from, to)
    @JvmStatic fun formatDate(context: Context, time: Long, locale: Locale): String = calc.formatDate(context, time, locale)
    /** Bleeding days as stored on periods (days - 1). */
    @JvmStatic fun getPeriodLength(context: Context): Int = app.core.DateUtils.getPeriodLength(context)
    @JvmStatic fun getCycleLength(context: Context, period: PeriodCompat): Int = calc.getCycleLength(context, period)
}
