// After the battery dialog: the settings list is rebuilt, so the protect row goes once the app is exempt.
package keepalive

import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity

class KeepAliveResultCallback(private val owner: Any, private val code: Int) {
    fun onResult(allowed: Boolean) {
        val activity = (owner as? SettingActivity) ?: core.ActivityHolder.getInstance().settingActivity?.get() ?: return
        if (!activity.isFinishing) activity.refreshSettings(false)
    }
}
