// Start-up refresh of the cached cycle figures that the widgets and notifications read.
package unnamed

import android.content.Context
import app.cache.PeriodCache

object WorkScheduler {
    @JvmStatic
    fun getInstance(): WorkScheduler = this

    fun schedule(context: Context, atStart: Boolean) {
        PeriodCache.getInstance().update(context, false)
    }
}
