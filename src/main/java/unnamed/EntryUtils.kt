// Number format and report-card notice of the daily-log screens (the same as RangeMapper's, under the temperature screen's names).
package unnamed

import android.content.Context
import com.dralavia.periodcalendar.newui.ui.analysis.ReportCard

object EntryUtils {
    @JvmStatic
    fun formatDecimal(decimals: Int, value: Double): String = RangeMapper.formatDecimal(decimals, value)

    @JvmStatic
    fun notifyCardChanged(context: Context, card: ReportCard) = RangeMapper.markReportChanged(context, card)
}
