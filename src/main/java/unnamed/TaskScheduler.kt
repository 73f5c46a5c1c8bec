// Start-up schedule of the water reminders.
package unnamed

import android.content.Context
import app.alarm.WaterAlarmScheduler

object TaskScheduler {
    @JvmStatic
    fun getInstance(): TaskScheduler = this

    fun schedule(context: Context, atStart: Boolean) {
        WaterAlarmScheduler.getInstance().refreshWaterAlarms(context)
    }
}
