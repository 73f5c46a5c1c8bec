// Background work of the splash: step 0 refreshes the cycle cache, step 1 the pill records.
package unnamed

import android.content.Context
import app.cache.PeriodCache
import app.cache.PillCache

class SplashBackgroundTask(context: Context, val step: Int) : Runnable {
    private val appContext = context.applicationContext

    override fun run() {
        try {
            if (step == 0) {
                PeriodCache.getInstance().update(appContext, false)
            } else {
                PillCache.getInstance().refresh(appContext, false)
            }
        } catch (e: Exception) {
            AppLog.log(6, "splash background step $step", e)
        }
    }
}
