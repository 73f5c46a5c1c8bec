// Taps on the prediction hub: 0 back, 1 the period length page, 2 the luteal phase page, 3 the cycle length page (each answers request 100).
package unnamed

import android.content.Intent
import android.view.View
import com.dralavia.periodcalendar.newui.ui.setting.profile.CyclePredictionSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.LutealPredictionSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.PeriodPredictionSettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.profile.PredictionSettingActivity

class PredictionClickListener(private val activity: PredictionSettingActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The hub's "cycle" row shows the bleeding days (getMedianCycle + 1) and its "period" row the
        // cycle (period_length), so each row opens the page of the value it shows.
        val page = when (code) {
            0 -> {
                activity.finish()
                return
            }
            1 -> PeriodPredictionSettingActivity::class.java
            2 -> LutealPredictionSettingActivity::class.java
            else -> CyclePredictionSettingActivity::class.java
        }
        val intent = Intent(activity, page)
        intent.putExtra("intent_source_page", activity.pageSource ?: "prediction")
        activity.startActivityForResult(intent, 100)
    }
}
