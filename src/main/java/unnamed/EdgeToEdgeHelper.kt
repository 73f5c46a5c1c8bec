// Lets the splash draw behind the system bars.
package unnamed

import android.app.Activity
import android.view.Window
import androidx.core.view.WindowCompat

object EdgeToEdgeHelper {
    @JvmStatic
    fun apply(window: Window, activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }
}
