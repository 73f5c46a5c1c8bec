// Status bar helpers: its height, its colour and icon shade, and padding a view below it.
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object WindowColorUtils {

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun applyStatusBarColor(window: Window, color: Int) {
        window.statusBarColor = color
    }

    @JvmStatic
    fun setStatusBarColor(window: Window, color: Int) = applyStatusBarColor(window, color)

    /** Dark status bar icons on a light page when light is true. */
    @JvmStatic
    fun setStatusBarLight(activity: Activity, light: Boolean) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars = light
    }

    /**
     * The page draws under the status bar (its top parts add the status bar height themselves);
     * only the navigation bar at the bottom is kept clear, as bottom padding.
     */
    @JvmStatic
    fun applyStatusBarInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    @JvmStatic
    fun getStatusBarHeight(resources: android.content.res.Resources): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
