// Start-up work of the main screen off the main thread: refreshes the cycle and water caches.
package unnamed

import android.content.Context
import app.cache.PeriodCache
import app.cache.WaterCache

class StartupTask(val source: Int, val extra: Any?, val context: Context) : Runnable {
    override fun run() {
        try {
            PeriodCache.getInstance().update(context, false)
            WaterCache.getInstance().update(context, false)
        } catch (e: Exception) {
            AppLog.log(6, "startup task", e)
        }
    }
}
