// Change notices for the calendar tab: the data/setting/profile buses, their observers, the sync broadcast receiver and the helper that reloads the tab on any of them.
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.dralavia.periodcalendar.newui.ui.calendar.CalendarFragmentV2
import java.util.concurrent.atomic.AtomicReference

/** Observers (Runnables) told about one kind of change. */
class ObserverList {
    @JvmField val observers = ArrayList<Any>()

    fun notifyObservers() {
        for (observer in ArrayList(observers)) {
            (observer as? Runnable)?.run()
        }
    }
}

object DataChangeBus {
    @JvmField val period = AtomicReference(ObserverList())
    @JvmField val note = AtomicReference(ObserverList())
    @JvmField val pill = AtomicReference(ObserverList())
    @JvmField val sync = AtomicReference(ObserverList())
}

object SettingChangeBus {
    @JvmField val holder = AtomicReference(ObserverList())
}

object ProfileChangeBus {
    @JvmField val holder = AtomicReference(ObserverList())
}

/** Reloads the calendar tab when its bus reports a change (on the main thread). */
open class CalendarChangeObserver(@JvmField val helper: CalendarSyncHelper, @JvmField val fragment: CalendarFragmentV2) : Runnable {
    override fun run() = helper.reload(helper.onPeriodChanged)
}

class PeriodChangeObserver(helper: CalendarSyncHelper, fragment: CalendarFragmentV2) : CalendarChangeObserver(helper, fragment)

class SettingChangeObserver(helper: CalendarSyncHelper, fragment: CalendarFragmentV2) : CalendarChangeObserver(helper, fragment)

class ProfileChangeObserver(helper: CalendarSyncHelper, fragment: CalendarFragmentV2) : CalendarChangeObserver(helper, fragment)

class NoteChangeObserver(helper: CalendarSyncHelper, fragment: CalendarFragmentV2) : CalendarChangeObserver(helper, fragment) {
    override fun run() = helper.reload(helper.onNoteChanged)
}

class PillChangeObserver(helper: CalendarSyncHelper, fragment: CalendarFragmentV2) : CalendarChangeObserver(helper, fragment) {
    override fun run() = helper.reload(helper.onNoteChanged)
}

class SyncChangeObserver(helper: CalendarSyncHelper, fragment: CalendarFragmentV2) : CalendarChangeObserver(helper, fragment) {
    override fun run() = helper.onSynced()
}

/** "partner_syncdata_success" / "syncdata_merged_success": synced data arrived. */
class SyncReceiver : BroadcastReceiver() {
    @JvmField var callback: SyncAction? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        callback?.invoke()
    }
}

/** Holds the calendar tab's receiver and bus observers; runs the fragment's reload callbacks on the main thread. */
class CalendarSyncHelper(
    @JvmField val fragment: CalendarFragmentV2,
    @JvmField val state: CalendarViewState,
    @JvmField val onPeriodChanged: FragmentAction,
    @JvmField val onNoteChanged: FragmentAction,
    @JvmField val onSyncDone: FragmentAction,
) {
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var receiver: SyncReceiver? = null
    @JvmField var periodObserver: Any? = null
    @JvmField var settingObserver: Any? = null
    @JvmField var profileObserver: Any? = null
    @JvmField var noteObserver: Any? = null
    @JvmField var pillObserver: Any? = null
    @JvmField var syncObserver: Any? = null

    fun reload(action: FragmentAction) {
        handler.post(action)
    }

    fun onSynced() = reload(onSyncDone)
}
