// Logs that a page or card was shown.
package tracking

import android.util.Log

object ShowEventLogger {
    @JvmStatic
    fun log(event: String) {
        Log.i("Show", event)
    }
}
