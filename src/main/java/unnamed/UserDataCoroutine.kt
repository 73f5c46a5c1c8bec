// After the setup: recomputes the predictions from the new data and arms the reminders.
package unnamed

import android.content.Context
import app.alarm.PeriodAlarmScheduler
import app.cache.PeriodCache
import app.core.DateUtils

class UserDataCoroutine(context: Context, val holder: DataHolder, val extra: Any?) : Runnable {
    private val appContext = context.applicationContext

    override fun run() {
        DateUtils.reloadPeriods(appContext)
        PeriodCache.getInstance().update(appContext, true)
        PeriodAlarmScheduler.getInstance().reschedule(appContext, false)
        holder.done = true
    }
}
