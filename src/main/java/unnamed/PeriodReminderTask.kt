// Sets the period, fertile-window, ovulation and log-your-period reminders again; reArrange uses the later (extended) start times.
package unnamed

import android.content.Context
import app.alarm.PeriodAlarmScheduler

class PeriodReminderTask(
    private val manager: PeriodAlarmScheduler,
    private val context: Context,
    private val reArrange: Boolean
) : Runnable {
    override fun run() {
        manager.reschedule(context.applicationContext, reArrange)
    }
}
