// Applies a new backup place chosen on the settings list (delayed while the option row closes).
package settingbase

import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity

class BackupTypeChangeRunnable(private val activity: SettingActivity, private val type: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        config.PurchaseState.setBackupEnabled(activity, type != 3)
        config.UserPrefs.setBackupType(type, activity)
        activity.refreshSettings(false)
        if (type != 3) partner.PartnerSync.notifyBackupChanged(activity)
    }
}
