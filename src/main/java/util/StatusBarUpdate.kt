// Draws a Compose screen under a transparent status bar; the icons turn light only over a dark page.
package util

import android.app.Activity
import android.graphics.Color
import android.view.View

fun updateStatusBar(activity: Activity, darkPage: Boolean) {
    val window = activity.window
    window.statusBarColor = Color.TRANSPARENT
    var flags = window.decorView.systemUiVisibility or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    flags = if (darkPage) flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    else flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    window.decorView.systemUiVisibility = flags
}
