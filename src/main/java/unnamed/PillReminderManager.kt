// Pill and contraception reminders: sets all pill alarms of the day again.
package unnamed

import android.content.Context
import app.alarm.PillAlarmScheduler

object PillReminderManager {
    @JvmStatic
    fun getInstance(): PillReminderManager = this

    fun schedule(context: Context) {
        PillAlarmScheduler.getInstance().rescheduleAll(context.applicationContext)
    }
}
