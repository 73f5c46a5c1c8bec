// Launch steps of the push router: marks a push launch for the entry statistics, and the old UI's main screen.
package unnamed

import android.content.Context
import android.content.Intent
import com.dralavia.periodcalendar.MainActivity

object HomeNavigator {
    @JvmStatic
    fun prepareLaunch(context: Context) {
        Analytics.entrySource = "notify"
    }

    @JvmStatic
    fun createOldThemeHomeIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
}
