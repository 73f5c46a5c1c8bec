// The birth day picked in the baby-born dialog: the pregnancy ends on it, pregnancy mode goes off and the screen closes.
package unnamed

import android.app.Activity
import app.core.DateUtils

class BabyBornDialogCallback(
    private val code: Int,
    private val activity: Activity,
    private val source: String,
    private val entrySource: String
) {
    fun onBabyBorn(birthDay: Long) {
        val pregnancy = PregnancyHelper.findActive(DateUtils.getPeriods(activity))
        if (pregnancy != null) {
            PregnancyHelper.endAt(activity, pregnancy, birthDay, true, code)
        }
        app.remoteconfig.SettingsUtils.setPregnant(activity, false)
        DateUtils.onPregnancyModeChanged(activity, false)
        EventLogger.logEvent(activity, "pregnancy", "baby_born", entrySource)
        if (activity is BaseActivity2) activity.onFinishRequested() else activity.finish()
    }
}
