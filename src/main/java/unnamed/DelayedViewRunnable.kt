// Shows a view after a delay (the native full-open ad's skip button) and notes it on the page.
package unnamed

import android.view.View
import com.dralavia.periodcalendar.ads.nativefullopen.NativeFullOpenActivity

class DelayedViewRunnable(private val code: Int, private val view: View, private val activity: NativeFullOpenActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        view.visibility = View.VISIBLE
        activity.skipVisible = true
    }
}
