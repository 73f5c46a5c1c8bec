// The "switch to the new look?" step before a push opens a page that exists only in the new UI: asks on the old look, or keeps the push for later when the app is in the background.
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.AdActivity
import com.dralavia.periodcalendar.R

object GuideHelper {
    /** A push tap kept while the app was in the background. */
    @JvmField
    var pendingIntent: Intent? = null

    /** Users on the old look are asked first. */
    @JvmStatic
    fun isGuideNeeded(context: Context): Boolean = !ResourceUtil.isNewTheme(context)

    @JvmStatic
    fun savePendingIntent(intent: Intent) {
        pendingIntent = intent
    }

    /** Brings the app up, so that the kept push is handled when a page shows. */
    @JvmStatic
    fun openPending(context: Context) {
        if (pendingIntent == null) return
        val launch = Intent(context, AdActivity::class.java)
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(launch)
    }

    /** Switches the app to the new look. */
    @JvmStatic
    fun switchToNewTheme(context: Context) {
        context.getSharedPreferences("PC", Context.MODE_PRIVATE).edit().putBoolean("is_new_ui", true).apply()
    }

    /** Asks to switch to the new look: yes runs confirm, no runs cancel. */
    @JvmStatic
    fun showGuideDialog(activity: Activity, confirm: () -> Unit, cancel: () -> Unit): Dialog {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.tip)
            .setMessage(R.string.guide_new_theme)
            .setPositiveButton(R.string.ok) { _, _ -> confirm() }
            .setNegativeButton(R.string.cancel) { _, _ -> cancel() }
            .setCancelable(false)
            .create()
        if (!activity.isFinishing) {
            dialog.show()
        }
        return dialog
    }
}
