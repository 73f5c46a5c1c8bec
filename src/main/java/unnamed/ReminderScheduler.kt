// Start-up schedule of the pill and contraception reminders.
package unnamed

import android.content.Context
import app.alarm.PillAlarmScheduler

object ReminderScheduler {
    @JvmStatic
    fun getInstance(): ReminderScheduler = this

    /** The reminder settings as text, for the check log. */
    fun getReminderData(context: Context): String =
        app.backup2.DeviceInfo.getInstance(context).getReminderInfo(context)

    fun schedule(context: Context, atStart: Boolean, force: Boolean) {
        PillAlarmScheduler.getInstance().rescheduleAll(context)
    }

    fun schedule(context: Context, atStart: Boolean) = schedule(context, atStart, false)
}
