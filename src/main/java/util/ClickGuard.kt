// Drops repeated taps: an action runs only when the last guarded tap is older than the given interval.
package util

import callback.Action

object ClickGuard {
    /** System.nanoTime() of the last tap that went through. */
    @JvmStatic
    var lastClickTime: Long = 0L

    @JvmStatic
    fun throttle(intervalMs: Int, action: Action) {
        val now = System.nanoTime()
        if (now - lastClickTime > intervalMs * 1000000L) {
            lastClickTime = now
            action.invoke()
        }
    }
}
