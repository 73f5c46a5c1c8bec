// Window setup of the new-UI screens: the content is laid out inside the system bars.
package insets

import android.app.Activity
import android.view.Window
import androidx.core.view.WindowCompat

object WindowInsetsHelper {
    @JvmStatic
    fun apply(window: Window, activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(window, true)
    }
}
