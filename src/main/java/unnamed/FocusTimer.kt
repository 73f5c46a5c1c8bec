// After the splash window has kept focus for a while, triggers the timed entry (restricted devices).
package unnamed

import android.os.CountDownTimer
import com.dralavia.periodcalendar.AdActivity

class FocusTimer(val activity: AdActivity, millis: Long) : CountDownTimer(millis, millis) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        if (activity.windowFocused && !activity.destroyed && !activity.isFinishing) {
            activity.enteringApp = false
            activity.focusHandler.sendEmptyMessage(0)
        }
    }
}
