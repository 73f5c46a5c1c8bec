// State of the selected calendar day (period, predicted period, fertile, ovulation, pregnancy): the cell decorators that name it and the helper that colours the day's header with it.
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model.Cell

/** One mark a calendar cell can carry. */
interface CellDecorator {
    val label: String
    fun applies(cell: Cell, state: CalendarViewState): Boolean
}

object PeriodCellDecorator : CellDecorator {
    override val label = "period"
    override fun applies(cell: Cell, state: CalendarViewState) = cell.isMensesDay && !cell.isPrediction
}

object PredictionCellDecorator : CellDecorator {
    override val label = "predicted period"
    override fun applies(cell: Cell, state: CalendarViewState) = cell.isMensesDay && cell.isPrediction
}

object FertileCellDecorator : CellDecorator {
    override val label = "fertile"
    override fun applies(cell: Cell, state: CalendarViewState) = cell.isFertile
}

object OvulationCellDecorator : CellDecorator {
    override val label = "ovulation"
    override fun applies(cell: Cell, state: CalendarViewState) = cell.isOvulation
}

object NoteCellDecorator : CellDecorator {
    override val label = "logged"
    override fun applies(cell: Cell, state: CalendarViewState) =
        !cell.note.note.isNullOrEmpty() || !cell.note.symptoms.isNullOrEmpty() || !cell.note.moods.isNullOrEmpty()
}

object PregnancyCellDecorator : CellDecorator {
    override val label = "pregnancy"
    override fun applies(cell: Cell, state: CalendarViewState) = cell.isPrenancy
}

object TodayCellDecorator : CellDecorator {
    override val label = "today"
    override fun applies(cell: Cell, state: CalendarViewState) = cell.note.date == state.todayDate
}

object SelectionCellDecorator : CellDecorator {
    override val label = "selected"
    override fun applies(cell: Cell, state: CalendarViewState) = cell.note.date == state.selectedDate
}

/** The decorators in drawing order; describe() names the marks of a cell (the pager's content description). */
class CellDecoratorChain(@JvmField val decorators: List<CellDecorator>) {
    fun describe(cell: Cell, state: CalendarViewState): String =
        decorators.filter { it.applies(cell, state) }.joinToString(", ") { it.label }
}

enum class DayState { NONE, PERIOD, PREDICTED_PERIOD, FERTILE, OVULATION, PREGNANCY }

object CalendarStateMapper {
    /** The views that show the selected day's state. */
    @JvmStatic
    fun collectDayViews(binding: CalendarV2Binding): List<View> = listOf(binding.detailDateText)

    @JvmStatic
    fun toDayState(cell: Cell): DayState = when {
        cell.isPrenancy -> DayState.PREGNANCY
        cell.isMensesDay && cell.isPrediction -> DayState.PREDICTED_PERIOD
        cell.isMensesDay -> DayState.PERIOD
        cell.isOvulation -> DayState.OVULATION
        cell.isFertile -> DayState.FERTILE
        else -> DayState.NONE
    }
}

/** Paints the day views in the colour of the day's state while it is started (the tab is resumed). */
class DayStateRenderer {
    @JvmField var running = false
    @JvmField var skinKey: String = ""

    fun start(data: RenderData, animate: Boolean, skin: String) {
        running = true
        skinKey = skin
        render(data)
    }

    fun stop() {
        running = false
    }

    fun render(data: RenderData) {
        if (!running) return
        for (view in data.views) {
            val context = view.context
            val (background, text) = when (data.state) {
                DayState.PERIOD -> R.color.calendar_v2_period to R.color.calendar_v2_text_on_period
                DayState.PREDICTED_PERIOD -> R.color.calendar_v2_prediction to R.color.calendar_v2_text
                DayState.FERTILE, DayState.OVULATION -> R.color.calendar_v2_fertile to R.color.calendar_v2_text
                DayState.PREGNANCY -> R.color.calendar_v2_pregnancy to R.color.calendar_v2_text
                DayState.NONE -> 0 to R.color.calendar_v2_text
            }
            view.setBackgroundColor(if (background == 0) Color.TRANSPARENT else ContextCompat.getColor(context, background))
            (view as? TextView)?.setTextColor(ContextCompat.getColor(context, text))
        }
    }
}

class RenderData {
    @JvmField var date = 0L
    @JvmField var state = DayState.NONE
    @JvmField var views: List<View> = emptyList()
}

/**
 * Keeps the selected day's header in the colour of its state (not in simple mode). sync() hands
 * the day over; the colouring runs on the root's next frame, and only while the tab is resumed.
 * onBack (the back-to-today row) is the fragment's callback.
 */
class CalendarStateHelper(@JvmField val root: View, @JvmField val backToday: View, @JvmField val onBack: FragmentAction) {
    @JvmField var released = false
    @JvmField var syncing = false
    @JvmField var needsRefresh = false
    @JvmField var resumed = false
    @JvmField var started = false
    @JvmField var skinKey: String = ""
    @JvmField var pendingDays: List<View> = emptyList()
    @JvmField var visibleDays: List<View> = emptyList()
    @JvmField var pendingTask: Runnable? = null
    @JvmField val renderer = DayStateRenderer()
    @JvmField val renderData = RenderData()

    @JvmField
    val syncRunnable = Runnable {
        val task = pendingTask
        pendingTask = null
        task?.run()
    }

    @JvmField
    val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) = cancelPending()
    }

    init {
        root.addOnAttachStateChangeListener(attachListener)
    }

    fun sync(date: Long, state: DayState, views: List<View>) {
        if (released) return
        syncing = true
        pendingDays = views
        pendingTask = Runnable {
            visibleDays = pendingDays
            renderData.date = date
            renderData.state = state
            renderData.views = visibleDays
            if (resumed) renderer.render(renderData)
            syncing = false
            needsRefresh = false
        }
        root.removeCallbacks(syncRunnable)
        root.post(syncRunnable)
    }

    fun cancelPending() {
        root.removeCallbacks(syncRunnable)
        pendingTask = null
        syncing = false
    }
}
