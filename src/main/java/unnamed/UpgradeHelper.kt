// Shows what is new after an app update, once per version.
package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R

object UpgradeHelper {
    @JvmStatic
    fun showUpgrade(activity: Activity) {
        val version = try {
            @Suppress("DEPRECATION")
            activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
        AppStatus.getPrefs(activity)?.edit()?.putInt("upgrade_seen_version", version)?.apply()
        AlertDialog.Builder(activity)
            .setTitle(R.string.upgrade_title)
            .setMessage(R.string.upgrade_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
