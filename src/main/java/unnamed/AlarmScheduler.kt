// Start-up schedule of the midnight update and the repeating daily alert.
package unnamed

import android.content.Context
import app.alarm.DailyAlarmScheduler

object AlarmScheduler {
    @JvmStatic
    fun getInstance(): AlarmScheduler = this

    fun schedule(context: Context, atStart: Boolean) {
        DailyAlarmScheduler.getInstance().scheduleMidnightUpdate(context)
    }

    /** Sets the midnight update again (the system backup's wake-up). */
    fun rearrange(context: Context, atStart: Boolean) = schedule(context, atStart)
}
