// Offers a newer version of the app; "later" counts up the postpone counter.
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R

object UpdateDialog {
    @JvmStatic
    fun show(activity: Activity, marketUrl: String, title: String, info: String, version: Int) {
        if (activity.isFinishing) return
        val prefs = DeviceConfig.getUpdatePrefs(activity)
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(info)
            .setPositiveButton(R.string.update_now) { _, _ ->
                prefs.edit().putInt("update_version", version).apply()
                if (marketUrl.isNotEmpty()) {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
                    } catch (e: Exception) {
                        AppLog.error("update: $e")
                    }
                }
            }
            .setNegativeButton(R.string.update_later) { _, _ ->
                prefs.edit().putInt("update_later_count", prefs.getInt("update_later_count", 0) + 1).apply()
            }
            .show()
    }
}
