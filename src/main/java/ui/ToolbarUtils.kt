@file:JvmName("ToolbarUtils")
// Toolbar helpers: its title text view, and a back arrow that reacts once to quick repeated taps.
package ui

import android.os.SystemClock
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/** The first text view among the view's children (a toolbar's title), or null. */
fun findFirstTextView(group: ViewGroup): TextView? {
    for (i in 0 until group.childCount) {
        val child = group.getChildAt(i)
        if (child is TextView) return child
        if (child is ViewGroup) findFirstTextView(child)?.let { return it }
    }
    return null
}

/** Runs the action on a tap of the navigation icon, at most once per half second. */
fun setDebouncedNavigationClickListener(toolbar: Toolbar, action: () -> Unit) {
    var last = 0L
    toolbar.setNavigationOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last > 500) {
            last = now
            action()
        }
    }
}
