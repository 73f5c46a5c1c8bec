// The setup screen's day and its first-run user: the default user (uid 0) is stored once.
package unnamed

import android.content.Context
import app.core.DateUtils
import com.dralavia.periodcalendar.data.DatabaseUtils

object PeriodHelper {
    @JvmStatic
    fun today(): Long = PeriodCalculator.today()

    /** Stores the default user (uid 0) when none is; true when it is stored (WelcomeActivity's initUser). */
    @JvmStatic
    fun hasPeriodData(context: Context, database: DatabaseUtils): Boolean =
        DateUtils.periodCalculator.initUser(context, DateUtils.periodDao)

    /** The setup's second try of [hasPeriodData]. */
    @JvmStatic
    fun hasPeriodRecords(context: Context, database: DatabaseUtils, anyUser: Boolean): Boolean =
        hasPeriodData(context, database)
}
