// Return from the partner link flow: the settings list shows the new link state.
package link

import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity

class PartnerLinkCallback(private val activity: SettingActivity) {
    fun onLinked() {
        if (!activity.isFinishing) activity.refreshSettings(true)
    }
}
