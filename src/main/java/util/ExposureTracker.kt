// Reports once per screen when a view (e.g. the data-loss tip row) has really been seen: shown and at least the given percent on screen.
package util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

object ExposureTracker {
    /** Key of the data-loss tip row of the sync page. */
    const val dataLoseEntry = "data_lose_entry"

    interface Listener {
        fun onExposed(view: View?)
    }

    object Helper {
        @JvmStatic
        fun track(key: String, view: View, listener: Listener, minVisiblePercent: Int) {
            val observer = object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (isExposed(view, minVisiblePercent)) {
                        view.viewTreeObserver.removeOnPreDrawListener(this)
                        listener.onExposed(view)
                    }
                    return true
                }
            }
            view.viewTreeObserver.addOnPreDrawListener(observer)
        }

        private fun isExposed(view: View, minVisiblePercent: Int): Boolean {
            if (!view.isShown || view.width == 0 || view.height == 0) return false
            val rect = Rect()
            if (!view.getGlobalVisibleRect(rect)) return false
            val visible = rect.width().toLong() * rect.height()
            return visible * 100 >= view.width.toLong() * view.height * minVisiblePercent
        }
    }
}
