// Numbered callbacks of the calendar tab (CalendarFragmentV2): each code names what the fragment does when a helper calls back.
package unnamed

import android.os.SystemClock
import android.view.ViewTreeObserver
import com.dralavia.periodcalendar.newui.ui.calendar.CalendarFragmentV2
import com.dralavia.periodcalendar.newui.ui.calendar.CalendarHelpActivity
import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.schedule.ScheduleLayout
import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.schedule.ScheduleState

/**
 * 2 back to today, 7 open the calendar help, 9..12 reload the day cells (a period changed, a sync
 * or a note arrived), 13 re-place the pager after a reflow; the others (detail panels, loader)
 * redraw the selected day's detail.
 */
class FragmentAction(@JvmField val fragment: CalendarFragmentV2, @JvmField val code: Int) : () -> Unit, Runnable {

    override fun invoke() {
        if (!fragment.isAdded) return
        when (code) {
            2 -> fragment.detailController?.showDate(app.core.PeriodCalculator.toDay(System.currentTimeMillis()))
            7 -> CalendarHelpActivity.start(fragment.requireContext())
            9, 10, 11, 12 -> {
                fragment.eventController?.loadDate(fragment.viewState.selectedDate)
                fragment.updateCellDetail()
            }
            13 -> fragment.binding?.let { fragment.postScheduleUpdate(fragment.viewState.selectedDate, it.scheduleLayout.state) }
            else -> fragment.updateCellDetail()
        }
    }

    override fun run() = invoke()
}

/** 1: a day came back from the daily-log page (reload, select it); 2: open the daily log of the day. */
class FragmentLongAction(@JvmField val fragment: CalendarFragmentV2, @JvmField val code: Int) : (Long) -> Unit {

    override fun invoke(date: Long) {
        if (!fragment.isAdded) return
        if (code == 1) {
            fragment.eventController?.loadDate(date)
            fragment.setSelectedDate(date)
        } else {
            fragment.setSelectedDate(date)
            fragment.openNoteEntry()
        }
    }
}

/** After a reflow of the schedule layout (code 11): the detail scrolls back to its top while the month is open. */
class BindingAction(@JvmField val code: Int, @JvmField val binding: CalendarV2Binding, @JvmField val fragment: CalendarFragmentV2) : () -> Unit {
    override fun invoke() {
        if (binding.scheduleLayout.state == ScheduleState.OPEN) {
            binding.scrollView.scrollTo(0, 0)
        }
    }
}

/** A sync finished (code 7): the sync helper reloads the cells. */
class SyncAction(@JvmField val helper: CalendarSyncHelper, @JvmField val code: Int) : () -> Unit {
    override fun invoke() = helper.onSynced()
}

/** Shows the anchor day in the month pager and redraws its detail (posted after the layout pass). */
class ScheduleUpdateRunnable(
    @JvmField val code: Int,
    @JvmField val anchorTime: Long,
    @JvmField val fragment: CalendarFragmentV2,
    @JvmField val scheduleState: ScheduleState,
) : Runnable {
    override fun run() {
        if (!fragment.isAdded || fragment.binding == null) return
        fragment.detailController?.showDate(anchorTime)
        fragment.updateCellDetail()
    }
}

/** Shows the day returned by the daily-log page in the month pager, a moment after the page closed. */
class DelayedSelectRunnable(@JvmField val navigator: NoteNavigator, @JvmField val date: Long, @JvmField val code: Int) : Runnable {
    override fun run() {
        val fragment = navigator.fragment
        if (fragment.isAdded) {
            fragment.detailController?.showDate(date)
        }
    }
}

/** The schedule layout is about to change its size: the reflow helper re-places the panel. */
class ReflowStartListener(@JvmField val helper: ReflowHelper, @JvmField val code: Int) : ScheduleLayout.OnSizeReflowStartListener {
    override fun onSizeReflowStart() = helper.requestReflow()
}

/** Runs the reflow once, before the next frame is drawn. */
class ReflowPreDrawListener(@JvmField val helper: ReflowHelper) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        helper.onPreDraw()
        return true
    }
}

/** Re-places the calendar tab's views after a size or configuration change, before the next frame. */
class ReflowHelper(
    @JvmField val binding: Any,
    @JvmField val viewFactory: CalendarViewFactory,
    @JvmField val onStart: () -> Unit,
    @JvmField val onLayout: () -> Unit,
    @JvmField val onOpen: () -> Unit,
    @JvmField val onClose: () -> Unit,
) {
    @JvmField var preDrawObserver: Any? = null
    @JvmField var preDrawListener: Any? = null
    @JvmField var pendingAction: Any? = null
    @JvmField var requestedAt = 0L

    fun requestReflow() {
        if (pendingAction != null) return
        val b = binding as CalendarV2Binding
        requestedAt = SystemClock.uptimeMillis()
        pendingAction = onStart
        onStart.invoke()
        val observer = b.root.viewTreeObserver
        val listener = ReflowPreDrawListener(this)
        observer.addOnPreDrawListener(listener)
        preDrawObserver = observer
        preDrawListener = listener
    }

    fun onPreDraw() {
        val b = binding as CalendarV2Binding
        (preDrawObserver as ViewTreeObserver?)?.takeIf { it.isAlive }?.removeOnPreDrawListener(preDrawListener as ReflowPreDrawListener)
        preDrawObserver = null
        pendingAction = null
        onLayout.invoke()
        if (b.scheduleLayout.state == ScheduleState.OPEN) onOpen.invoke() else onClose.invoke()
    }
}

/** The inflater and parent of the calendar tab, for views made after the first inflation. */
class CalendarViewFactory(@JvmField val inflater: android.view.LayoutInflater, @JvmField val container: android.view.ViewGroup?) {
    fun inflate(layout: Int): android.view.View = inflater.inflate(layout, container, false)
}

/** Main-thread handler of the calendar tab's loader. */
class UiHandler : android.os.Handler(android.os.Looper.getMainLooper())

/** Main-thread handler for the calendar tab's detail placeholders. */
class PlaceholderHandler : android.os.Handler(android.os.Looper.getMainLooper())
