// The host of the feedback screen: the activity that opened it, its dark-theme choice, the reasons offered, its callback and the handler class.
package unnamed

import android.app.Activity
import com.drojian.alpha.feedbacklib.adapter.ReasonType

class HostConfig(
    val activity: Activity,
    val isDark: Boolean,
    val reasons: ArrayList<ReasonType>,
    val listener: h3.a_2,
    val handlerClass: Class<out e3.b_2>
)
