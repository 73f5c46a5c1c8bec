// Remembers the activity that last ran the start-up schedules.
package unnamed

import android.app.Activity
import java.lang.ref.WeakReference

class ScheduleRegistry {
    private var last: WeakReference<Activity>? = null
    var lastScheduleTime = 0L

    fun register(activity: Activity) {
        last = WeakReference(activity)
        lastScheduleTime = System.currentTimeMillis()
    }

    companion object {
        private var instance: ScheduleRegistry? = null

        @JvmStatic
        fun getInstance(): ScheduleRegistry {
            if (instance == null) {
                instance = ScheduleRegistry()
            }
            return instance!!
        }
    }
}
