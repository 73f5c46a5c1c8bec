// Asks the user to rate the app; a rating at or above the config's level opens the store page.
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R

class RateDialog(val source: Int) {

    /** Lowest star count that is sent to the store. */
    class Config(val minStoreStars: Int)

    fun show(activity: Activity, config: Config, fromPartner: Boolean, callback: (Int) -> Unit) {
        if (activity.isFinishing) return
        val stars = arrayOf("1", "2", "3", "4", "5")
        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_title)
            .setItems(stars) { _, which ->
                val rating = which + 1
                UserPrefs.prefs(activity).edit().putInt("rate_stars", rating).apply()
                if (rating >= config.minStoreStars) {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                    } catch (e: Exception) {
                        AppLog.error("rate: $e")
                    }
                }
                callback(rating)
            }
            .setNegativeButton(R.string.update_later) { _, _ -> callback(0) }
            .setOnCancelListener { callback(0) }
            .show()
    }
}
