// Showing and hiding a view (VISIBLE / GONE), and the ad log of the banner slots.
package util

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

object LogUtil {
    @JvmStatic
    fun log(message: String, tag: String) {
        android.util.Log.d(tag, message)
    }

    @JvmStatic
    fun debug(value: Any?) {
        android.util.Log.d("LogUtil", value.toString())
    }
}
