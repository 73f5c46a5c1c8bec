// Opens the pregnancy settings: the new-UI pregnancy screen while pregnant, else the new-UI screen that turns pregnancy on (OpenPregnancyActivity).
package settingbase

import android.app.Activity
import android.content.Intent
import com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.PregnancySettingActivityV2
import com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.OpenPregnancyActivity

object PregnancySettingLauncher {
    @JvmStatic
    fun open(requestCode: Int, activity: Activity, extras: Intent?) {
        if (config.UserPrefs.isPregnant(activity)) {
            PregnancySettingActivityV2.start(activity, 0, requestCode, false)
        } else {
            val intent = Intent(activity, OpenPregnancyActivity::class.java)
            if (extras != null) intent.putExtras(extras)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
