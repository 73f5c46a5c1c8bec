// Calendar tab controllers: with the binding, wires the month pager (taps, month pages, back to today) to CalendarFragmentV2; with two callbacks, loads the day cells around a date into the shared view state.
package unnamed

import app.backup2.CalendarCellBuilder
import app.core.AppData
import com.dralavia.periodcalendar.model.Cell
import com.dralavia.periodcalendar.newui.ui.calendar.CalendarFragmentV2
import com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.month.MonthCalendarView
import dg.PageChangedCallback
import gj.CalendarHost
import gj.CalendarUpdater
import java.util.Calendar

class CalendarController private constructor(
    @JvmField val fragment: CalendarFragmentV2,
    private val binding: CalendarV2Binding?,
    @JvmField val state: CalendarViewState,
    private val onLoaded: (() -> Unit)?,
    private val onFailed: (() -> Unit)?,
) {
    @JvmField val handler = UiHandler()
    private val cellBuilder = CalendarCellBuilder()

    /** Detail controller: drives the month pager of the binding. */
    constructor(fragment: CalendarFragmentV2, binding: CalendarV2Binding, state: CalendarViewState, host: CalendarFragmentV2) :
        this(fragment, binding, state, null, null)

    /** Event controller: loads the cells, then calls onLoaded (or onFailed). */
    constructor(fragment: CalendarFragmentV2, state: CalendarViewState, onLoaded: FragmentAction, onFailed: FragmentAction) :
        this(fragment, null, state, onLoaded, onFailed)

    /** Sets today and the first selected day, and wires the pager; weekMode folds the schedule to one week. */
    fun prepare(weekMode: Boolean) {
        val b = binding ?: return
        val today = app.core.PeriodCalculator.toDay(System.currentTimeMillis())
        state.todayDate = today
        if (state.selectedDate == 0L) state.selectedDate = today
        val pager = b.monthCalendarView as MonthCalendarView
        pager.setScheduleLayout(b.scheduleLayout)
        val host = CalendarHost(fragment)
        fragment.updater = CalendarUpdater(fragment)
        b.scheduleLayout.setOnPageChangedListener(PageChangedCallback(host))
        b.scheduleLayout.setOnPageScrollStateListener(PageChangedCallback(host))
        pager.setOnCalendarClickListener { year, month, day, fromOther -> onDayClicked(year, month, day, fromOther) }
        b.backTodayLayout.setOnClickListener { FragmentAction(fragment, 2).invoke() }
        b.moreEntry.setOnClickListener { fragment.openNoteEntry() }
        b.root.findViewById<android.view.View>(com.dralavia.periodcalendar.R.id.calendar_v2_help)?.setOnClickListener { fragment.goHelp2() }
        fragment.onDateSelected = { _, _ -> fragment.updateCellDetail() }
        if (weekMode) b.scheduleLayout.state = com.dralavia.periodcalendar.newui.ui.calendar.view.calendar.schedule.ScheduleState.CLOSE
    }

    /** Moves the pager to the day's month and selects the day there (the selection comes back through onDayClicked). */
    fun showDate(date: Long) {
        val b = binding ?: fragment.binding ?: return
        val c = Calendar.getInstance()
        c.timeInMillis = date
        (b.monthCalendarView as MonthCalendarView).selectDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * A day of the grid was selected: by a touch (fromOther false) or by the pager. The cells of a
     * month not loaded yet are loaded first. Touching the day that is already selected opens its
     * actions (period start/end, removal, daily log) through the fragment.
     */
    private fun onDayClicked(year: Int, month: Int, day: Int, fromOther: Boolean) {
        if (!fragment.isAdded) return
        val dateUtil = AppData.dateUtil
        val date = dateUtil.toMillis(year, month, day)
        val key = dateUtil.dayKey(date)
        val again = !fromOther && date == state.selectedDate
        if (!state.cellMap.containsKey(key)) {
            fragment.eventController?.loadDate(date)
        }
        fragment.setSelectedDate(date)
        if (again) {
            state.cellMap[key]?.let { fragment.onCellClicked(it) }
        }
    }

    /** Builds the cells of the date's month and the months beside it (periods, predictions, fertile and ovulation days, notes). */
    fun loadDate(date: Long) {
        val context = fragment.context ?: return
        try {
            val dateUtil = AppData.dateUtil
            AppData.getPeriods(context)
            val map = HashMap<String, Cell>()
            for (offset in -1..1) {
                val c = Calendar.getInstance()
                c.timeInMillis = date
                c.set(Calendar.DAY_OF_MONTH, 1)
                c.add(Calendar.MONTH, offset)
                val first = dateUtil.toMillis(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1)
                for (cell in cellBuilder.buildMonthCells(context, dateUtil, AppData.dbHelper, first)) {
                    cell.menseNum = cellBuilder.dayNumberByDay[cell.day] ?: -1
                    map[dateUtil.dayKey(cell.note.date)] = cell
                }
            }
            state.cellMap = map
            state.todayDate = app.core.PeriodCalculator.toDay(System.currentTimeMillis())
            ((fragment.binding?.monthCalendarView as MonthCalendarView?)?.getAdapter() as mj.MonthPagerAdapter?)?.setCellMap(map)
            onLoaded?.invoke()
        } catch (e: Exception) {
            logging.Logger.error("cells not loaded", "CalendarController", e)
            onFailed?.invoke()
        }
    }
}
