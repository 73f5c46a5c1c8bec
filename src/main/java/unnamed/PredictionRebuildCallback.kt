// Window-size callback of the prediction hub: its layout is inflated again for the new size.
package unnamed

import com.dralavia.periodcalendar.newui.ui.setting.profile.PredictionSettingActivity

class PredictionRebuildCallback(private val activity: PredictionSettingActivity, private val code: Int) : (Int) -> Unit {
    override fun invoke(widthDp: Int) {
        if (!activity.isFinishing) PredictionSettingActivity.rebuildLayout(activity)
    }
}
