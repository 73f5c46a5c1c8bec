// Tells the user that signing in and syncing need an internet connection.
package account

import android.app.Activity
import android.widget.Toast
import com.dralavia.periodcalendar.R

object LoginPrompt {
    @JvmStatic
    fun show(activity: Activity, source: String) {
        Toast.makeText(activity, R.string.no_connection, Toast.LENGTH_LONG).show()
    }
}
