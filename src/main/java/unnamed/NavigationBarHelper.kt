// Colours the system navigation bar.
package unnamed

import android.view.Window

object NavigationBarHelper {
    @JvmStatic
    fun setColor(window: Window, color: Int) {
        @Suppress("DEPRECATION")
        window.navigationBarColor = color
    }
}
