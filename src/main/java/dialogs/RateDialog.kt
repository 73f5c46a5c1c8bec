// Asks for a rating and opens the app's store page.
package dialogs

import android.app.Activity
import com.dralavia.periodcalendar.R
import dialog.ThemedAlertDialog

class RateDialog {
    /** Opened from the settings page (not from the automatic prompt). */
    fun show(activity: Activity, night: Boolean, onClose: Runnable?) = show(activity, night, false, onClose)

    fun show(activity: Activity, night: Boolean, fromPrompt: Boolean, onClose: Runnable?) {
        val dialog = ThemedAlertDialog.ThemedBuilder(activity)
            .setMessage(R.string.rate_tip)
            .setPositiveButton(R.string.settings_rate) { d, _ ->
                d.dismiss()
                try {
                    activity.startActivity(
                        com.dralavia.periodcalendar.utils.MarketIntents.createMarketIntent(
                            activity, "https://play.google.com/store/apps/details?id=" + activity.packageName
                        )
                    )
                } catch (e: android.content.ActivityNotFoundException) {
                    e.printStackTrace()
                }
                onClose?.run()
            }
            .setNegativeButton(R.string.dialog_later) { d, _ ->
                d.dismiss()
                onClose?.run()
            }
            .create()
        dialog.show()
        unnamed.DialogHelper.applyStyle(dialog)
    }
}
