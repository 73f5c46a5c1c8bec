// Start-up work off the main thread: prepares the pets folder and the daily cycle cache.
package unnamed

import android.app.Application
import app.cache.PeriodCache

class AppInitTask(val application: Application, val source: Int) : Runnable {
    override fun run() {
        try {
            CommonHelper.getPetsDir(application).mkdirs()
            PeriodCache.getInstance().update(application, false)
        } catch (e: Exception) {
            AppLog.log(6, "app init", e)
        }
    }
}
