// Opens the pregnancy settings: the new-UI pregnancy screen while pregnant, else the screen that turns pregnancy on.
package settingbase

import android.app.Activity
import android.content.Intent
import com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.PregnancySettingActivityV2
import com.dralavia.periodcalendar.setting.PregnancyActivity

object PregnancySettingLauncher {
    @JvmStatic
    fun open(requestCode: Int, activity: Activity, extras: Intent?) {
        if (config.UserPrefs.isPregnant(activity)) {
            PregnancySettingActivityV2.start(activity, 0, requestCode, false)
        } else {
            val intent = Intent(activity, PregnancyActivity::class.java)
            if (extras != null) intent.putExtras(extras)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
