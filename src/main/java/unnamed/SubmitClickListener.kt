// The feedback screen's submit button.
package unnamed

import android.view.View
import androidx.appcompat.widget.alpha.activity.FeedbackActivity

class SubmitClickListener(private val activity: FeedbackActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.getFeedbackConfig().submit(activity)
    }
}
