// Status bar of a screen: its colour, and dark icons on a light bar.
package statusbar

import android.app.Activity
import androidx.core.view.WindowCompat

object StatusBarUtils {
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    @JvmStatic
    fun setLightStatusBar(light: Boolean, activity: Activity) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = light
    }
}
