// Window style of the full-screen pages: content under the cut-out and the system bars.
package unnamed

import android.app.Activity
import android.os.Build
import android.view.WindowManager

object ActivityUiUtils {

    /** Lets the page use the display cut-out area as well, as it draws under the status bar. */
    @JvmStatic
    fun applyWindowStyle(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes = activity.window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }
}
