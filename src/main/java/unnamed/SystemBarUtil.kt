// Applies the status and navigation bar colours and icon styles of a screen.
package unnamed

import android.app.Activity
import android.os.Build
import androidx.core.view.WindowCompat

object SystemBarUtil {
    @JvmStatic
    fun setup(activity: Activity, statusBar: SystemBarConfig, navigationBar: SystemBarConfig) {
        val window = activity.window
        val modern = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        window.statusBarColor = if (modern) statusBar.color else statusBar.legacyColor
        window.navigationBarColor = if (modern) navigationBar.color else navigationBar.legacyColor
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = modern && statusBar.style == SystemBarTintManager.LIGHT_STYLE
        controller.isAppearanceLightNavigationBars = modern && navigationBar.style == SystemBarTintManager.LIGHT_STYLE
    }
}
