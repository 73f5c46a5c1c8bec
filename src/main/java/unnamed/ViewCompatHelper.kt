// Sets a window-insets listener on a view (androidx ViewCompat) and remembers the view.
package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat

object ViewCompatHelper {
    /** The views with an insets listener set (ViewTagMap). */
    @JvmField
    val viewMap = ViewTagMap.views

    @JvmStatic
    fun setInsetsListener(view: View, listener: OnApplyWindowInsetsListener) {
        ViewTagMap.views[view] = listener
        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
    }
}
