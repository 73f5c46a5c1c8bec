// Day arithmetic of the main screen: day start times and the length of the running cycle.
package unnamed

import android.content.Context
import app.core.DateUtils
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import java.util.Calendar
import java.util.concurrent.TimeUnit

object PeriodCalculator {

    /** Local midnight of the day that holds the time. */
    @JvmStatic
    fun toDay(millis: Long): Long {
        val cal = Calendar.getInstance()
        cal.timeInMillis = millis
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    @JvmStatic
    fun today(): Long = toDay(System.currentTimeMillis())

    /**
     * Cycle length of the period: a running cycle that is already longer than the stored length
     * (days from its start to today, counting both) gets that length.
     */
    @JvmStatic
    fun calculatePeriodLength(context: Context, period: PeriodCompat, running: Boolean, strict: Boolean): Int {
        val stored = period.period_length
        if (!running) return stored
        val days = Math.round((today() - toDay(period.menses_start)).toDouble() / TimeUnit.DAYS.toMillis(1)).toInt() + 1
        return if (days > stored) days else stored
    }

    @JvmStatic
    fun updatePeriod(context: Context, period: PeriodCompat) {
        DateUtils.periodDao.updatePeriod(context, period)
    }

    /** The text typed into a field, without surrounding blanks. */
    @JvmStatic
    fun getInputText(input: android.widget.EditText): String = input.text.toString().trim()

    /** A part of a width drawn in a design of total units, plus a fixed gap: width * part / total + gap. */
    @JvmStatic
    fun scaleWidth(width: Int, part: Int, total: Int, gap: Int): Int = width * part / total + gap

    /** Shows the text of the view in bold. */
    @JvmStatic
    fun applyBoldStyle(view: android.widget.TextView) {
        view.typeface = android.graphics.Typeface.DEFAULT_BOLD
    }

    /** The same as scaleWidth (the BMI scale's name). */
    @JvmStatic
    fun scaleAndAdd(width: Int, part: Int, total: Int, gap: Int): Int = scaleWidth(width, part, total, gap)

    /** The same as applyBoldStyle (the BMI scale's name). */
    @JvmStatic
    fun highlightText(view: android.widget.TextView) = applyBoldStyle(view)

    /** The same as getInputText (the "other medicine" setting screen's name). */
    @JvmStatic
    fun getText(input: android.widget.EditText): String = getInputText(input)
}
