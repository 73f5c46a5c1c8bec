// Listener of the app event bus: a finished restore takes the setup screen to the main page.
package unnamed

import com.dralavia.periodcalendar.ui.newuser.NewUserActivity

class EventListener(val target: Any, val action: Int) {
    constructor(target: Any) : this(target, 0)

    fun onEvent(event: String) {
        val activity = target
        if (activity is NewUserActivity && event == AppEventBus.RESTORE_FINISHED && !activity.isFinishing) {
            activity.runOnUiThread { activity.goToMainPage(false) }
        }
        // The first-run guide's registry passes each app event on to its listeners.
        if (activity is bq.ObserverRegistry) {
            activity.notifyListeners()
        }
        // The timeline page reloads its list after an app event (a restore, a settings change).
        if (activity is com.dralavia.periodcalendar.newui.ui.calendar.NewTimeLineActivity) {
            TimeLineClickListener.reload(activity)
        }
    }
}
