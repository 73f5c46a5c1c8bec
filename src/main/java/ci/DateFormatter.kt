// Saves a period record from the cycle prediction page (the shared period calculator).
package ci

import android.content.Context
import com.dralavia.periodcalendar.model_compat.PeriodCompat

object DateFormatter {
    @JvmStatic
    fun savePeriod(context: Context, period: PeriodCompat): Boolean = app.core.DateUtils.calculator.updatePeriod(context, period)
}
