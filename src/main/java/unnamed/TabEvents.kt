// Events for the tabs of the main screen: a new value on todayTab asks the Today tab to refresh.
package unnamed

import androidx.compose.runtime.mutableLongStateOf

object TabEvents {
    @JvmField
    val todayTab = TabEvent()

    class TabEvent {
        /** Time of the last refresh request, observed by the tab content. */
        val time = mutableLongStateOf(0L)

        fun update(source: Any?, time: Long) {
            this.time.longValue = time
        }
    }
}
