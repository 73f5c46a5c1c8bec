// Moves an old-UI user to the new UI: switches the UI setting and opens the new main screen.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dralavia.periodcalendar.newui.ui.TabActivityV2

object NewUiNavigator {
    @JvmStatic
    fun open(activity: Activity, from: String) {
        activity.getSharedPreferences("PC", Context.MODE_PRIVATE).edit()
            .putBoolean("new_ui_prompted", true)
            .putBoolean("is_new_ui", true)
            .apply()
        EventLogger.logEvent(activity, from, "new_ui", "")
        activity.startActivity(Intent(activity, TabActivityV2::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
