// Shared time of the last handled click (nanoseconds) and delayed work on the main thread.
package util

import android.os.Handler
import android.os.Looper

object ClickTimer {
    @JvmStatic
    var lastClickTime: Long = 0L

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postDelayed(delayMillis: Long, task: Runnable) {
        handler.postDelayed(task, delayMillis)
    }
}
