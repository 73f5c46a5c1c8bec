// Lays a page out under a transparent status bar.
package display

import android.app.Activity
import androidx.core.view.WindowCompat

object StatusBarHelper {
    @JvmStatic
    fun setup(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }
}
