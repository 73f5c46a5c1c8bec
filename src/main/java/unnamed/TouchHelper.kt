// State of a press that started in the side margin of an AdaptiveContentLayout: the held down event, the shift into the content, the view it is aimed at, and the scroll offsets used to tell whether the replay scrolls something.
package unnamed

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class TouchHelper(val layout: ViewGroup, private val dispatcher: (MotionEvent) -> Boolean) {

    val touchSlop: Int = ViewConfiguration.get(layout.context).scaledTouchSlop

    var downEvent: MotionEvent? = null
    var offsetX = 0f
    var started = false
    var active = false
    var inside = false
    var locked = false

    /** A view the press should go to when it starts on its row, and what qualifies such a view. */
    var target: View? = null
    var targetDetector: ((View) -> Boolean)? = null

    val location = IntArray(2)
    val lastLocation = IntArray(2)
    val visibleRect = Rect()
    var lastView: View? = null
    var scrollView: View? = null
    var scrollX = 0
    var scrollY = 0
    val scrollStates = mutableListOf<ScrollState>()

    /** 150 ms after the replay started: a view that scrolled by then keeps the gesture. */
    val delayedRunnable = Runnable {
        if (active && canScroll) {
            locked = true
        }
    }

    /** Something under the press (or the target) has scrolled since the replay started. */
    val canScroll: Boolean
        get() = scrollStates.any { it.view.scrollX != it.scrollX || it.view.scrollY != it.scrollY } ||
            scrollView?.let { it.scrollX != scrollX || it.scrollY != scrollY } == true

    /** Sends the event to the children, shifted into the content. */
    fun dispatch(event: MotionEvent): Boolean {
        val shifted = MotionEvent.obtain(event)
        shifted.offsetLocation(offsetX, 0f)
        val handled = dispatcher(shifted)
        shifted.recycle()
        return handled
    }

    fun reset() {
        downEvent?.recycle()
        downEvent = null
        offsetX = 0f
        started = false
        active = false
        inside = false
        locked = false
        lastView = null
        scrollView = null
        scrollX = 0
        scrollY = 0
        scrollStates.clear()
        layout.removeCallbacks(delayedRunnable)
    }

    /**
     * Finds the deepest clickable or scrollable view whose rows hold windowY and which lies nearest
     * to windowX; stores it with the x (in layout coordinates) where the press should land on it.
     */
    fun findTarget(
        windowY: Float, windowX: Float, depth: Ref.IntRef, closestDistance: Ref.FloatRef,
        result: Ref.ObjectRef<Pair<View, Float>?>, layoutX: Int, view: View, level: Int
    ) {
        if (!view.isShown) return
        view.getLocationInWindow(lastLocation)
        val top = lastLocation[1]
        val left = lastLocation[0]
        if (windowY < top || windowY >= top + view.height) return
        if (level > 0 && (view.isClickable || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1) ||
                view.canScrollVertically(1) || view.canScrollVertically(-1))) {
            val clampedX = windowX.coerceIn(left.toFloat(), (left + view.width - 1).toFloat())
            val distance = abs(clampedX - windowX)
            if (distance < closestDistance.element || (distance == closestDistance.element && level > depth.element)) {
                closestDistance.element = distance
                depth.element = level
                result.element = Pair(view, clampedX - layoutX)
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findTarget(windowY, windowX, depth, closestDistance, result, layoutX, view.getChildAt(i), level + 1)
            }
        }
    }

    /** The deepest shown view holding the window point. */
    fun findViewAt(x: Int, y: Int, found: Ref.ObjectRef<View?>, view: View) {
        if (!view.isShown) return
        view.getLocationInWindow(lastLocation)
        if (x < lastLocation[0] || x >= lastLocation[0] + view.width ||
            y < lastLocation[1] || y >= lastLocation[1] + view.height) return
        found.element = view
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                val before = found.element
                findViewAt(x, y, found, view.getChildAt(i))
                if (found.element !== before) return
            }
        }
    }
}
