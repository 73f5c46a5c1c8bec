// Names the page on screen in the app's log.
package tracking

import android.util.Log

object PageNameLogger {
    @JvmStatic
    fun log(page: String) {
        Log.i("Page", page)
    }
}
