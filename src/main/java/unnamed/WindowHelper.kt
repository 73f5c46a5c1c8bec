// Window setup of the new-UI screens: light status bar in the page colour.
package unnamed

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window

object WindowHelper {
    @JvmStatic
    fun setup(window: Window, activity: Activity) {
        window.statusBarColor = Color.parseColor("#F6F3F4")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
