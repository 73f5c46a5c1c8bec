// Explains that the phone's battery saver may stop reminders and asks to exempt the app.
package dialogs

import android.app.Activity
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.dialog.KeepAliveTrackSource
import dialog.ThemedAlertDialog

object KeepAliveDialog {
    @JvmStatic
    fun show(activity: Activity, callback: keepalive.KeepAliveResultCallback, fromGuide: Boolean, source: KeepAliveTrackSource) {
        unnamed.EventLogger.logEvent(activity, "keep_alive", "show", source.name)
        val dialog = ThemedAlertDialog.ThemedBuilder(activity)
            .setMessage(R.string.keep_alive_tip)
            .setPositiveButton(R.string.allow) { d, _ ->
                d.dismiss()
                app.backup2.AppUtil.requestBatteryOptimizationExemption(activity)
                callback.onResult(true)
            }
            .setNegativeButton(R.string.dialog_later) { d, _ ->
                d.dismiss()
                callback.onResult(false)
            }
            .create()
        dialog.show()
        unnamed.DialogHelper.applyStyle(dialog)
    }
}
