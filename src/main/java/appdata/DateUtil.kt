// Dates of the sync page: today and day spans (app.core.PeriodCalculator), the last-sync time text, and the default user when none is stored.
package appdata

import android.content.Context
import app.core.AppData
import app.core.PeriodDao
import com.dralavia.periodcalendar.model_compat.UserCompat
import java.text.DateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    @JvmStatic
    fun today(): Long = AppData.dateUtil.today()

    @JvmStatic
    fun daysBetween(from: Long, to: Long): Int = AppData.dateUtil.daysBetween(from, to)

    @JvmStatic
    fun formatSyncTime(context: Context, time: Long, locale: Locale): String =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(Date(time))

    /** Adds the default user (uid 0) to the user table. */
    @JvmStatic
    fun createDefaultUser(context: Context, db: PeriodDao) {
        db.addUser(context, UserCompat(0, "", "", "", "", "", "", ""))
    }
}
