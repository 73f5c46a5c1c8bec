// Builds the feedback screen's lazy values by code: 0 photo adapter, 1 RTL locale, 4 settings, 5 keep the LTR layout,
// 6 dark theme, 7 text field, 8 submit button, 9 tip, 10 reason list, 11 reason adapter, 12 photo list.
package unnamed

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.recyclerview.widget.RecyclerView
import com.dralavia.periodcalendar.R

class FeedbackLazyInit(private val activity: FeedbackActivity, private val code: Int) : () -> Any? {
    override fun invoke(): Any? = when (code) {
        0 -> PhotoAdapter(activity)
        1 -> activity.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        4 -> FeedbackConfig(FeedbackActivity.hostConfig)
        5 -> false
        6 -> FeedbackActivity.hostConfig?.isDark ?: false
        7 -> activity.findViewById<EditText>(R.id.fb_input)
        8 -> activity.findViewById<TextView>(R.id.fb_submit)
        9 -> activity.findViewById<TextView>(R.id.fb_tip)
        10 -> activity.findViewById<RecyclerView>(R.id.fb_reason_list)
        11 -> ReasonAdapter(activity, ArrayList(FeedbackActivity.hostConfig?.reasons ?: arrayListOf()))
        12 -> activity.findViewById<RecyclerView>(R.id.fb_photo_list)
        else -> null
    }
}
