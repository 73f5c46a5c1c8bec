// Sets the cycle reminders again after the cycle data changed (e.g. pregnancy mode turned on).
package utils

import android.content.Context

object AlarmUtil {
    @JvmStatic
    fun refresh(context: Context) = com.dralavia.periodcalendar.utils.AlarmScheduler.schedule(context)
}
