// Merge of a guest session's data into the signed-in account, and the rate-prompt delay.
package unnamed

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R

object MergeHelper {
    @JvmStatic
    fun shouldShowMerge(context: Context): Boolean = UserPrefs.prefs(context).getBoolean("merge_pending", false)

    @JvmStatic
    fun getMergeInfo(context: Context): String =
        "merge_pending=" + shouldShowMerge(context) + " signed_in=" + AccountHelper.isSignedIn(context)

    /** Tells the user that the data of this device is added to the account. */
    @JvmStatic
    fun showMergeDialog(activity: Activity) {
        UserPrefs.prefs(activity).edit().putBoolean("merge_pending", false).apply()
        AlertDialog.Builder(activity)
            .setTitle(R.string.merge_title)
            .setMessage(R.string.merge_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> AppSession.getInstance().setDialogShowing(false) }
            .show()
    }

    /** Puts the rate prompt off from now on. */
    @JvmStatic
    fun delayRate(context: Context) {
        UserPrefs.prefs(context).edit().putLong("rate_delay_time", System.currentTimeMillis()).apply()
    }
}
