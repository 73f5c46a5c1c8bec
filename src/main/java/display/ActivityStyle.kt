// Window style of the text-to-speech guide: a translucent page over the one below, without the usual transitions.
package display

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

object ActivityStyle {
    @JvmStatic
    fun applyExitTransition(activity: Activity) {
        activity.overridePendingTransition(0, 0)
    }

    /** A see-through window background, so the page below shows under the dimmed layer. */
    @JvmStatic
    fun setTranslucent(activity: Activity, translucent: Boolean) {
        if (translucent) {
            activity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    @JvmStatic
    fun applyWindowStyle(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
