// Start-up schedule of the period notifications (next period, fertile window, ovulation).
package unnamed

import android.content.Context
import app.alarm.PeriodAlarmScheduler

object NotificationScheduler {
    @JvmStatic
    fun getInstance(): NotificationScheduler = this

    fun schedule(context: Context, atStart: Boolean, extendedStart: Boolean) {
        PeriodAlarmScheduler.getInstance().reschedule(context, extendedStart)
    }

    /** Sets the period notifications again (the system backup's wake-up). */
    fun rearrange(context: Context, extendedStart: Boolean) = schedule(context, false, extendedStart)
}
