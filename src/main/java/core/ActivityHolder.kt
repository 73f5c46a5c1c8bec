// Holds the open settings screen, so other screens can reach it while it lives.
package core

import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity
import java.lang.ref.WeakReference

class ActivityHolder {
    var settingActivity: WeakReference<SettingActivity>? = null

    companion object {
        private val holder = ActivityHolder()

        @JvmStatic
        fun getInstance(): ActivityHolder = holder
    }
}
