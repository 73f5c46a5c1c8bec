// Stand-in for the bundled feedback library's entry point: opens its feedback screen for the host activity.
package d3

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import com.drojian.alpha.feedbacklib.adapter.ReasonType
import unnamed.HostConfig

object a_2 {
    /** Opens the feedback screen with the given reasons; [handler] decides hint, texts, submit state and sending. */
    @JvmStatic
    fun a(activity: Activity, isDark: Boolean, reasons: ArrayList<ReasonType>, listener: h3.a_2, handler: Class<out e3.b_2>) {
        FeedbackActivity.hostConfig = HostConfig(activity, isDark, reasons, listener, handler)
        activity.startActivity(Intent(activity, FeedbackActivity::class.java))
    }
}
