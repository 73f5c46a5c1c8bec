// Starts the splash's ad flow once its window gains focus.
package unnamed

import androidx.lifecycle.Observer
import com.dralavia.periodcalendar.AdActivity

class FocusObserver(val activity: AdActivity) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (value == true) {
            activity.windowFocusState.removeObserver(this)
            activity.startWithAdFlow()
        }
    }
}
