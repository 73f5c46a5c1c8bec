// Window-size callback of the year-of-birth screen: its layout is inflated again for the new size.
package unnamed

import com.dralavia.periodcalendar.newui.ui.setting.profile.YearOfBirthSettingActivity

class YearOfBirthDimensionsCallback(private val activity: YearOfBirthSettingActivity, private val code: Int) : (Int) -> Unit {
    override fun invoke(widthDp: Int) {
        if (!activity.isFinishing) YearOfBirthSettingActivity.rebuildLayout(activity)
    }
}
