/*
 * Adds View and Toolbar helpers: two functions wrap a click lambda in a DebouncedClickListener
 * with a default interval of 500 and return it, and the find helpers cast a lookup result to the
 * wanted type.
 */
package app.backup2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

var lastClickTime = 0L

fun <T : View> T.setDebouncedClickListener(interval: Int = 500, click: (T) -> Unit): DebouncedClickListener {
    val debouncedClickListener = object : DebouncedClickListener(interval) {
        override fun onDebouncedClick(v: View) {
            // The lambda receives the receiver view with its own type T, not the plain View passed
            // to onDebouncedClick.
            click(this@setDebouncedClickListener)
        }
    }
    setOnClickListener(debouncedClickListener)
    return debouncedClickListener
}


internal fun Toolbar.setDebouncedNavigationClickListener(interval: Int = 500, click: (Toolbar) -> Unit): DebouncedClickListener {
    val debouncedClickListener = object : DebouncedClickListener(interval) {
        override fun onDebouncedClick(v: View) {
            click(this@setDebouncedNavigationClickListener)
        }
    }
    setNavigationOnClickListener(debouncedClickListener)
    return debouncedClickListener
}

fun View.findImageView(id: Int): ImageView {
    // Throws when the id is not found or the view is not an ImageView.
    return findViewById<View>(id) as ImageView
}

fun View.findTextView(id: Int): TextView {
    return findViewById<View>(id) as TextView
}

fun Toolbar.findFirstTextView(): TextView? {
    // Only direct children are scanned and the first TextView wins; null if there is none.
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child is TextView) {
            return child
        }
    }
    return null
}

fun <T : View> View.findView(id: Int): T {
    return findViewById<T>(id) as T
}
