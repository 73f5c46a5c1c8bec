// Partner link state read on the settings list: a change of it rebuilds the list.
package status

import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity

class PartnerStatusHandler(private val activity: SettingActivity, private val code: Int) {
    private var lastRole: String? = null

    fun onStatus(role: String, paused: Boolean) {
        val key = role + paused
        if (lastRole != null && lastRole != key && !activity.isFinishing) {
            activity.refreshSettings(false)
        }
        lastRole = key
    }
}
