// Period questions of the setup screen: today, and whether any period data exists.
package unnamed

import android.content.Context
import app.core.DateUtils
import com.dralavia.periodcalendar.data.DatabaseUtils

object PeriodHelper {
    @JvmStatic
    fun today(): Long = PeriodCalculator.today()

    /** The current user has periods. */
    @JvmStatic
    fun hasPeriodData(context: Context, database: DatabaseUtils): Boolean = DateUtils.getPeriods(context).isNotEmpty()

    /** The database holds period records of any user. */
    @JvmStatic
    fun hasPeriodRecords(context: Context, database: DatabaseUtils, anyUser: Boolean): Boolean =
        DateUtils.periodDao.hasPeriodRecords(context)
}
