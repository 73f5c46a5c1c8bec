// Opens the settings screen of the new UI and its account (backup and sync) page.
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

object SettingsNav {
    const val SETTING_ACTIVITY = "com.dralavia.periodcalendar.newui.ui.setting.SettingActivity"
    const val ACCOUNT_SYNC_ACTIVITY = "com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2"

    /** Opens the settings; their reset/restart/switch-user results come back with the request code. */
    @JvmStatic
    fun open(activity: Activity, requestCode: Int) {
        try {
            @Suppress("DEPRECATION")
            activity.startActivityForResult(Intent().setClassName(activity, SETTING_ACTIVITY), requestCode)
        } catch (e: ActivityNotFoundException) {
            AppLog.error("settings screen not available: $e")
        }
    }

    @JvmStatic
    fun openAccount(activity: Activity) {
        try {
            activity.startActivity(Intent().setClassName(activity, ACCOUNT_SYNC_ACTIVITY))
        } catch (e: ActivityNotFoundException) {
            AppLog.error("account screen not available: $e")
        }
    }
}
