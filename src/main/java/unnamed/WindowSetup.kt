// Full-screen pages drawn under the system bars (the native full-open ad page).
package unnamed

import android.app.Activity
import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat

object WindowSetup {
    @JvmStatic
    fun prepareActivity(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    @JvmStatic
    fun setupContentRoot(root: View, activity: Activity) {
        root.fitsSystemWindows = false
    }
}

/** Colours the status and navigation bars alike. */
fun Window.applySystemBarColor(color: Int) {
    statusBarColor = color
    navigationBarColor = color
}
