// Handler of the splash screen: message 0 is the timed entry into the app.
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dralavia.periodcalendar.AdActivity
import java.lang.ref.WeakReference

class SplashHandler(activity: AdActivity, looper: Looper, val kind: Int) : Handler(looper) {
    private val ref = WeakReference(activity)

    override fun handleMessage(msg: Message) {
        val activity = ref.get() ?: return
        if (msg.what == 0 && !activity.destroyed && !activity.isFinishing) {
            activity.enterApp(activity.intent, true)
        }
    }
}
