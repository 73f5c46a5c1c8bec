// Asks for the window insets to be dispatched to a view again.
package unnamed

import android.view.View
import androidx.core.view.ViewCompat

object InsetsHelper {
    @JvmStatic
    fun requestInsets(view: View) {
        ViewCompat.requestApplyInsets(view)
    }
}
